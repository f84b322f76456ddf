/*
 * Checks the generated EventBus subscriber index against the classes it describes. It reads the
 * private static index map by reflection and expects 59 subscriber classes. For each indexed
 * method, it compares the thread mode and sticky flag stored in the SubscriberMethod's private
 * fields with that method's own @Subscribe annotation, and counts 131 methods in all.
 */
package com.pelnonix.schoolinfocore.event;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;

public class SiaEventBusIndexTest {

    /**
     * Reads a declared, possibly private field of the given class; pass a null target for a static
     * field.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void everyEntryResolvesAgainstItsClass() throws Exception {
        Map<Class<?>, SubscriberInfo> index = (Map<Class<?>, SubscriberInfo>) field(null, SiaEventBusIndex.class, "SUBSCRIBER_INDEX");
        assertEquals(59, index.size());
        int methods = 0;
        for (SubscriberInfo info : index.values()) {
            for (SubscriberMethod subscriberMethod : info.getSubscriberMethods()) {
                Method method = (Method) field(subscriberMethod, SubscriberMethod.class, "method");
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // The failure message is the method's signature, so a mismatch names the
                // subscriber at fault.
                assertEquals(method.toString(), subscribe.threadMode(), field(subscriberMethod, SubscriberMethod.class, "threadMode"));
                assertEquals(method.toString(), subscribe.sticky(), field(subscriberMethod, SubscriberMethod.class, "sticky"));
                methods++;
            }
        }
        assertEquals(131, methods);
    }
}
