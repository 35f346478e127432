/*
 * Retrofit converter that parses a response body with Gson into the declared type and turns any
 * server code it does not accept into a RuntimeException. The body is read fully as a string and
 * is closed in the finally block on both the success and the failure path. The accepted codes are
 * the two success codes and the four token codes, so token handling is left to callers. A password
 * error is toasted and thrown as its numeric code, which DataCallback.onError checks for. The
 * login code clears the token and opens the login screen before throwing the server message.
 */
package cn.dormevia.feng.http;

import android.os.Looper;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.base.BaseBean;
import cn.dormevia.feng.bean.LoginWxBean;
import cn.dormevia.feng.bean.ThirdLogin;
import cn.dormevia.feng.tools.UserConfig;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 网络请求数据返回转换器配置
 * 类型转换器
 */

public class DataResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    DataResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so it can be read only once here.
        String response = value.string();
        try {
            final T bean = gson.fromJson(response,type);

            if (bean == null) {
                throw new RuntimeException("Json解析错误");
            }
            if (!(bean instanceof BaseBean)) {
                throw new RuntimeException("类型错误,需要继承BaseBean");
            }
            if (bean instanceof LoginWxBean) {
                ((LoginWxBean)bean).setCode(200);
            } else if (bean instanceof ThirdLogin) {
                ((ThirdLogin)bean).setCode(200);
            }
            // Example: api_code 42001 passes and the bean is returned; 40001 is not listed, so it
            // reaches the final branch and throws the server message.
            if (((BaseBean) bean).getApi_code() != HttpConstants.REQUEST_SUCCESS
                    && ((BaseBean) bean).getApi_code() != HttpConstants.REQUEST_W_SUCCESS
                    && ((BaseBean) bean).getApi_code() != HttpConstants.ACCESS_TOKEN_INVALID
                    && ((BaseBean) bean).getApi_code() != HttpConstants.AGAIN_REQUEST_ACCESS_TOKEN
                    && ((BaseBean) bean).getApi_code() != HttpConstants.REFRESH_TOKEN_INVALID
                    && ((BaseBean) bean).getApi_code() != HttpConstants.ACCESS_TOKEN_EXPIRED
            ) {
                if (((BaseBean) bean).getApi_code() == HttpConstants.PSW_ERROR) {
                    // Toasts need a Looper, so the worker thread prepares one before showing the
                    // message.
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            MyApplication.Companion.showToast(((BaseBean) bean).getApi_msg());
                            Looper.loop();
                        }
                    }.start();
                    throw new RuntimeException(String.valueOf(((BaseBean) bean).getApi_code()));
                } else if (((BaseBean) bean).getApi_code() == HttpConstants.LOGIN_FIRST || ((BaseBean) bean).getApi_code() == HttpConstants.REQUEST_INVALID) {
                    UserConfig.setToken("");
                    MyApplication.Companion.moveToLoginActivity();
                    throw new RuntimeException(((BaseBean) bean).getApi_msg());
                } else {
                    throw new RuntimeException(((BaseBean) bean).getApi_msg());
                }
            }
            return bean;
        } finally {
            value.close();
        }
    }
}
