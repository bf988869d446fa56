/*
 * Keeps a name-keyed registry of methods looked up by reflection on a given class, so bridge calls
 * can check and invoke them by name. A name must go through getMethod before invoke can find it.
 */
package com.ixlalor.accountsdk.base.bridge

import android.util.ArrayMap

import com.ixlalor.accountsdk.base.NoProguard

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

abstract class BaseBridgeHandler : NoProguard {

    val registerMethods = ArrayMap<String, String>()    // 通过此方法获取注册方法

    val reflectMethods = ArrayMap<String, Method>() // 通过此方法反射调用JS方法

    /**
     * Registration happens once per name, so a repeated name keeps its first Method even with
     * other parameter types. Class.getMethod throws NoSuchMethodException when no public match
     * exists.
     */
    fun getMethod(method: String, clazz: Class<*>, vararg parameterTypes: Class<*>) {
        if (!registerMethods.containsKey(method)) {
            registerMethods[method] = method
            reflectMethods[method] = parameterTypes.let { clazz.getMethod(method, *it) //it == parameterTypes
            }
        }
    }

    fun hasMethod(method: String?): Boolean {
        return registerMethods.containsValue(method)
    }

    @Throws(NotFoundMethod::class, IllegalAccessException::class, InvocationTargetException::class)
    fun <T> invoke(method: String?, obj: Any?, vararg parameter: Any?): T? {
        // An unknown name, including null, raises NotFoundMethod. Otherwise the reflective result
        // is cast to T without a check.
        return if (!reflectMethods.containsKey(method)) {
            throw NotFoundMethod()
        } else {
            reflectMethods[method]?.let {
                return@let it.invoke(obj, *parameter) as T
            }
        }
    }

}
