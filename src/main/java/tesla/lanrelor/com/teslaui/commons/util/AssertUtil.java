package tesla.lanrelor.com.teslaui.commons.util;

/**
 * @Description 断言工具类
 */
public class AssertUtil {


    /**
     * 断言判断一个对象是否为一个空对象
     *
     * @param object 要判断的对象
     * @param e      如果object为空，抛出这个Exception异常
     * @param <T>    指定参数e必须是Exception类型
     * @throws T 传入的e的类型
     */
    public static <T extends Exception> void throwIfNull(Object object, T e) throws T {
        // The caller builds the exception before the call, so it exists even when object is
        // non-null; only the throw depends on the check.
        if (object == null)
            throw e;
    }

}
