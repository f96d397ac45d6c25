/*
 * Opens driving directions to a destination in the first external map app found. startNavigation
 * tries installed packages in a fixed order: Amap, then Baidu Map, then any activity that resolves
 * a qqmap route-plan URI. If none of those is present, it shows a toast and opens the store page
 * for Tencent Map. Each launcher builds its own URI from the destination, and the Baidu path first
 * converts coordinates with toBD09.
 */
package com.torvebex.lib_base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mapsdk.raster.model.LatLng;

import java.net.URISyntaxException;
import java.util.List;

public class MapUtils {
  /**
   * The literal has more digits than a double holds, so it rounds to the same value as Math.PI;
   * toBD09 multiplies degrees by it.
   */
  private static double pi = 3.14159265358979324;

  /**
   * 开始导航
   */
  public static void startNavigation(Context context,double latitude, double longitude, String shopName) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // This URI is built before the checks but used only by the third branch. The name is
    // percent-encoded so spaces or an ampersand stay inside the to parameter, and tocoord is
    // latitude then longitude.
    Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&" + "to=" +
        Uri.encode(shopName) + "&tocoord=" + latitude + "," +
        longitude);
    intent.setData(uri);
    // The order decides the app: when Amap is installed it is used even if other map apps are
    // present. Each isInstalled call scans the package list again.
    if (isInstalled(context,"com.autonavi.minimap")) {
      startGaoDeNavi(context,new LatLng(latitude, longitude), shopName);//高德
    } else if (isInstalled(context,"com.baidu.BaiduMap")) {
      startBaiduMapNavi(context,new LatLng(latitude, longitude), shopName);//百度
    } else if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    } else {
      Toast.makeText(context, "您尚未安装地图", Toast.LENGTH_SHORT).show();
      Uri marketUri = Uri.parse("market://details?id=com.tencent.map");
      Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(it);
    }
  }

  /**
   * 启动高德导航
   */
  private static void startGaoDeNavi(Context context,LatLng latLng, String shopName) {
    //检查是否安装高德地图客户端
    if (isInstalled(context,"com.autonavi.minimap")) {
      StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap");
      stringBuffer.append("&dlat=").append(latLng.getLatitude())
          .append("&dlon=").append(latLng.getLongitude())
          .append("&dname=").append(Uri.encode(shopName))
          .append("&dev=").append(0)
          .append("&t=").append(0);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
      // Setting the package sends the URI only to Amap, not to another app that claims the
      // androidamap scheme.
      intent.setPackage("com.autonavi.minimap");
      context.startActivity(intent);
    } else {
      Toast.makeText(context, "请先下载安装高德地图客户端", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 判读应用是否安装
   */
  private static boolean isInstalled(Context context,String packageName) {
    PackageManager packageManager = context.getPackageManager();  //获取packagemanager
    List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);  //获取所有已安装程序的包信息
    if (packageInfoList != null) {  //判读是否为null
      // Returns true on the first exact, case-sensitive package-name match; a null list or no
      // match gives false.
      for (PackageInfo info : packageInfoList) {  //遍历
        if (info.packageName.equals(packageName))  //判读应用包名是否符合
          return true;
      }
    }
    return false;
  }

  /**
   * 启动腾讯导航
   */
  private static void startTencentNavi(Context context,LatLng startLatlng, String startName, LatLng endLatLng, String endName) {
    if (isInstalled(context,"com.tencent.map")) {
      // Unlike the other launchers, no package is set, so Android picks the handler for qqmap.
      // from and to carry names, while fromcoord and tocoord carry latitude,longitude pairs.
      StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
          .append("&from=").append(startName)
          .append("&fromcoord=").append(startLatlng.getLatitude()).append(",").append(startLatlng.getLongitude())
          .append("&to=").append(endName)
          .append("&tocoord=").append(endLatLng.getLatitude()).append(",").append(endLatLng.getLongitude())
          .append("&policy=2")
          .append("&referer=trydriver");
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
      context.startActivity(intent);
    } else {
      Toast.makeText(context, "请先下载安装腾讯地图客户端", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 启动百度地图导航
   */
  private static void startBaiduMapNavi(Context context,LatLng latLng, String shopName) {
    try {
      //将经纬度坐标转换成百度地图经纬度坐标
      LatLng BD09LatLng = toBD09(latLng);
      // The destination is written as latlng:lat,lng|name:encoded. The #Intent;...;end part sets
      // the scheme bdapp and the Baidu Map package, which Intent.getIntent turns into the launched
      // Intent.
      StringBuffer stringBuffer = new StringBuffer("intent://map/direction?");
      stringBuffer.append("destination=latlng:").append(BD09LatLng.getLatitude())
          .append(",").append(BD09LatLng.getLongitude())
          .append("|name:").append(Uri.encode(shopName))
          .append("&mode=driving&src=").append("某某公司").append("#Intent;")
          .append("scheme=bdapp;package=com.baidu.BaiduMap;end");
      Intent intent = Intent.getIntent(stringBuffer.toString());
      context.startActivity(intent);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      Toast.makeText(context, "地址解析错误", Toast.LENGTH_SHORT).show();
    } catch (ActivityNotFoundException e) {
      // A missing Baidu Map activity is only printed; unlike the parse error, no toast is shown.
      e.printStackTrace();
    }
  }

  /**
   * 经纬度坐标转换成百度地图经纬度坐标
   */
  private static LatLng toBD09(LatLng latLng) {
    double BD09Latitude, BD09Longitude;
    double x = latLng.getLongitude(), y = latLng.getLatitude();
    // Treats (longitude, latitude) as a point in the plane and nudges its radius and angle by
    // small sine and cosine terms before the fixed offsets. For 116.4, 39.9 the result is roughly
    // 39.9061, 116.4065.
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
    // Latitude takes the sine part plus 0.006 and longitude the cosine part plus 0.0065, so the
    // origin maps to 0.006, 0.0065.
    BD09Latitude = z * Math.sin(theta) + 0.006;
    BD09Longitude = z * Math.cos(theta) + 0.0065;
    return new LatLng(BD09Latitude, BD09Longitude);
  }
}
