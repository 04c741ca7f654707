/*
 * Replaces the private platformMessageHandler field of the engine's PlatformChannel with a dynamic
 * proxy. Any getClipboardData call then returns an empty string, and every other call goes to the
 * handler the field held before. hookClipBoard reads that handler by reflection, wraps it in
 * IClipboardInvocationHandler and writes the proxy back into the same field.
 */
package com.prinorix.agentappPro;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射将 PlatformChannel 的 platformMessageHandler 替换为代理，
 * 让 getClipboardData 调用返回一个空的字符串
 */
public class HookFlutterClipBordUtil {

    public static void hookClipBoard(FlutterEngine flutterEngine) {
        try {
            Class<?> clz = PlatformChannel.PlatformMessageHandler.class;
            Field field = PlatformChannel.class.getDeclaredField("platformMessageHandler");
            if (field == null) return;
            field.setAccessible(true);
            PlatformChannel pc = flutterEngine.getPlatformChannel();
            Object cb = field.get(pc);
            // The proxy implements only PlatformMessageHandler, so it fits the field's type. It
            // wraps whatever handler the field held at this moment.
            Object o = Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz},  new IClipboardInvocationHandler(cb));
            field.set(pc, o);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static class IClipboardInvocationHandler implements InvocationHandler {
        private Object real;

        public IClipboardInvocationHandler(Object original) {
            this.real = original;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            // The match is by name alone, so every overload with this name returns "" without
            // reaching the wrapped handler.
            if ("getClipboardData".equals(method.getName())) {
                return "";
            }
            return method.invoke(real, objects);
        }
    }

}
