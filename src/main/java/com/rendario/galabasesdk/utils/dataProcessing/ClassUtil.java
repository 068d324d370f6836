package com.rendario.galabasesdk.utils.dataProcessing;

public class ClassUtil {
    // Optional modules are detected by their class being on the class path.
    public static boolean checkIfExistsClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
