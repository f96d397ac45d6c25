/*
 * Reads an asset text file into one string and looks up app resources. Apart from getFromAssets,
 * which uses the caller's context, the lookups go through Utils.getApp(), so that application
 * reference must be available before they run.
 */
package com.torvebex.lib_base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtils {
    private static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     *  读取assets下的文本文件，拼接所有行返回
     *  @return 读取失败返回已读取的内容
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine drops line endings, so lines are joined with nothing between them: "a\nb"
            // reads as "ab". After an error, the text read so far is returned.
            while ((line = bufReader.readLine()) != null)
                result += line;
        }catch(Exception e){
            AppLogUtil.e("error!",e);
        } finally{
            try {
                if (bufReader != null) {
                    // Closing the BufferedReader also closes the reader it wraps.
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException ex) {
                AppLogUtil.d(TAG, ex.getMessage());
            }
        }
        return result;
    }
    public static String getString(int id,Object... objects){
        return "";
    }

    public static Resources getResources() {
        return Utils.getApp().getResources();
    }

    public static String[] getStringArray(int id) {
        try {
            return getResources().getStringArray(id);
        }catch (Exception e){AppLogUtil.e(TAG,e); }
        // An unknown id is logged and yields null instead of an exception.
        return null;
    }

    public static int getColor(int id) {
        // Unlike getStringArray, an unknown id here is not caught.
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    public static float getDimens(int id) {
        return getResources().getDimension(id);
    }

    public static int getMipmap(Context mContext,String name){
        // Resources come from the application, but the package name comes from mContext;
        // getIdentifier returns 0 when no mipmap has that name.
        return Utils.getApp().getResources().getIdentifier(name,"mipmap",
                mContext.getPackageName());

    }

}
