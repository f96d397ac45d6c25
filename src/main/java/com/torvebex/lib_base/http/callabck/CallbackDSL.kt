package com.torvebex.lib_base.http.callabck

//标记回调DSL方法的注解
@Retention(AnnotationRetention.RUNTIME)
annotation class CallbackDSL
