// Stand-in for RxEasyHttp's EasyHttp: JSON POSTs over OkHttp, the {code, msg, data} envelope read with Gson.
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class EasyHttp {
    /** Code of a transport or parse failure. */
    private static final int ERROR = 1000;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static Context context;
    private static String baseUrl;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        // Gives null until init has run, unlike RxEasyHttp, whose getContext throws an
        // ExceptionInInitializerError when init was never called.
        return context;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    @SuppressWarnings("unchecked")
    public static <T> Disposable post(String url, String json, CallBack<T> callBack) {
        Type type = dataType(callBack.getClass());
        Request request = new Request.Builder()
                .url(baseUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", ""))
                .post(RequestBody.create(json == null ? "{}" : json, JSON)).build();
        Single<Object[]> single = Single.<Object[]>create(emitter -> {
            Call call = client.newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new ApiException(ERROR, response.code() + " " + response.message());
                JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
                int code = envelope.get("code").getAsInt();
                JsonElement msg = envelope.get("msg");
                if (code != 0) throw new ApiException(code, msg == null || msg.isJsonNull() ? null : msg.getAsString());
                JsonElement data = envelope.get("data");
                emitter.onSuccess(new Object[]{type == String.class && data != null && (data.isJsonObject() || data.isJsonArray())
                        ? data.toString() : gson.fromJson(data, type)});
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(d -> callBack.onStart());
        if (Looper.myLooper() != Looper.getMainLooper()) single = single.subscribeOn(AndroidSchedulers.mainThread());
        return single.subscribe(result -> {
            callBack.onSuccess((T) result[0]);
            callBack.onCompleted();
        }, e -> callBack.onError(e instanceof ApiException ? (ApiException) e
                : new ApiException(ERROR, e.getMessage() != null ? e.getMessage() : e.toString())));
    }

    /** The type argument of CallBack, followed through the type variables of the callback's superclasses. */
    private static Type dataType(Class<?> c) {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        for (; c != null && c != CallBack.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (!(s instanceof ParameterizedType)) continue;
            Type[] args = ((ParameterizedType) s).getActualTypeArguments();
            TypeVariable<?>[] params = c.getSuperclass().getTypeParameters();
            for (int i = 0; i < args.length; i++) {
                Type arg = args[i];
                vars.put(params[i], vars.containsKey(arg) ? vars.get(arg) : arg);
            }
        }
        Type t = vars.get(CallBack.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
