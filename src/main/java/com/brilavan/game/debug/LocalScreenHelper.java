/*
 * Holds one process-wide helper that remembers the last Activity given to it and, on request,
 * opens a debug screen by reflection. setActivity must run before showDebugDialog. The Activity is
 * held weakly so the helper does not keep it alive. Every failure along the reflective path is
 * logged rather than thrown.
 */
package com.brilavan.game.debug;

import android.app.Activity;
import android.text.TextUtils;

import ad.core.base.api.reflect.ReflectNameMapper;

import com.brilavan.core.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class LocalScreenHelper {


    private static LocalScreenHelper instance;
    /**
     * Null until setActivity runs. Calling showDebugDialog first makes the dereference throw
     * inside its try, so the error is only logged.
     */
    private WeakReference<Activity> activityRef = null;

    private LocalScreenHelper(){}


    public static LocalScreenHelper getInstance(){
        // Locking on the class means concurrent first calls still create only one instance.
        synchronized (LocalScreenHelper.class){
            if (instance==null){
                instance = new LocalScreenHelper();
            }
            return instance;
        }
    }

    public void setActivity(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    public void showDebugDialog(){
        try {
            Activity activity = activityRef.get();
            LogUtil.info("YXHelper", "yx debugDialog");
            // The local screen module is optional, so it is loaded and invoked by reflection
            Class<?> clazz = Class.forName(ReflectNameMapper.getInstance().getClassName("com.libLocalScreen.LocalScreen"));
            Object object = clazz.newInstance();
            Class[] parameterTypes = new Class[]{Activity.class};
            Object[] parameters = new Object[]{activity};
            // Falls back to the plain name when the mapper has no entry, so the lookup is for test
            // taking a single Activity.
            String methodName = ReflectNameMapper.getInstance().getMethodName("com.libLocalScreen.LocalScreen", "test");
            if (TextUtils.isEmpty(methodName)) {
                methodName = "test";
            }
            Method showMethod = clazz.getMethod(methodName,parameterTypes);
            showMethod.invoke(object, parameters);

        }catch (Exception e){
            LogUtil.error("YXHelper", "yx debugDialog error", e);
        }

    }
}
