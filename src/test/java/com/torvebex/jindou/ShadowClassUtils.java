/*
 * Answers ARouter's lookup of a package's classes by listing the .class files under two build
 * output folders. A folder that has nothing for that package is skipped, and a class found in both
 * folders appears once in the set.
 */
package com.torvebex.jindou;
import android.content.Context;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
/** Robolectric runs no dex files, so ARouter's dex scan is answered from the class folders instead. */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowClassUtils {
  @Implementation
  public static Set<String> getFileNameByPackageName(Context context, String packageName) {
    Set<String> names = new HashSet<>();
    for (String dir : new String[] {"target/classes", "target/aar-classes"}) {
      String[] files = new File(dir, packageName.replace('.', '/')).list();
      // Cutting 6 characters drops ".class", so Foo.class in package a.b yields a.b.Foo.
      if (files != null) for (String f : files) if (f.endsWith(".class")) names.add(packageName + "." + f.substring(0, f.length() - 6));
    }
    return names;
  }
}
