/*
 * Provides a lazily created singleton of reflection helpers that validate and serialize model
 * objects by their field annotations, copy like-named properties between objects, and read a text
 * asset. The validation and serialization methods scan only fields declared on the object's own
 * class, read values through getters derived from field names, and log and skip any field whose
 * annotation or getter call fails. getDeclaredFields returns fields in no guaranteed order, so the
 * order of query parameters is not fixed.
 */
package com.valrelia.android.dc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.dc.domain.interfaces.NeedField;
import com.valrelia.android.dc.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonTools {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CommonTools instance;

    private CommonTools(){

    }

    public static CommonTools getInstance() {
        if (instance == null) {
            synchronized (CommonTools.class) {
                if (instance == null) {
                    instance = new CommonTools();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the message for the first NeedField field that fails, or an empty string when all
     * pass; isNeed 1 rejects null only, 2 also rejects a value whose toString() is empty, and
     * other values are not checked.
     */
    public String checkIntegrity(Object object){
        if (object == null){
            throw new NullPointerException("");
        }

        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields){
            // Needed so private fields can be read with field.get.
            field.setAccessible(true);

            // 判斷字段是否添加了 NeedField 的注釋
            if (field.isAnnotationPresent(NeedField.class)){
                NeedField needField = field.getAnnotation(NeedField.class);
                try {
                    // The annotation value is read reflectively; if this throws, the field is
                    // logged and treated as passing.
                    int isNeed = (Integer)NeedField.class.getMethod("isNeed").invoke(needField);
                    if (isNeed == 1){
                        if (field.get(object) == null){
                            return field.getName() + "字段不能為空";
                        }
                    }else if (isNeed == 2){
                        if (field.get(object) == null){
                            return field.getName() + "字段不能為空";
                        }
                        if (TextUtils.isEmpty(field.get(object).toString())){
                            return field.getName() + "字段不能為空字符";
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return "";
    }

    /**
     * Joins name=value pairs with '&' for fields whose RequestParamsField has isParams true, e.g.
     * fields a="x y" and b=1 give "a=x+y&b=1"; a field whose getter is missing or returns null is
     * logged and left out.
     */
    public String catRequestParams(Object object){
        StringBuilder stringBuilder = new StringBuilder();
        if (object == null){
            throw new NullPointerException("");
        }

        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields){
            field.setAccessible(true);

            // 判斷字段是否添加了 RequestParamsField 的注釋
            if (field.isAnnotationPresent(RequestParamsField.class)){
                RequestParamsField requestParamsField = field.getAnnotation(RequestParamsField.class);
                try {
                    boolean isParams = (boolean) RequestParamsField.class.getMethod("isParams").invoke(requestParamsField);
                    if (isParams){
                        String name = field.getName();
                        // The getter name is get plus the field name with its first letter
                        // upper-cased, e.g. field uid gives getUid; without such a public method
                        // the field is skipped.
                        String getName = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                        Object pValue = object.getClass().getMethod(getName).invoke(object);
                        //http 請求有坑，這里需要 encode 下
                        stringBuilder.append(name).append('=').append(URLEncoder.encode(pValue.toString())).append('&');
                    }
                }catch (Exception e){
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        // Removes the '&' appended after the last pair; with no pairs the result stays empty.
        if (stringBuilder.length() > 0){
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }

        return stringBuilder.toString();
    }

    /**
     * Same field selection and getter lookup as catRequestParams, but keeps raw, unencoded values
     * keyed by field name, including null getter results.
     */
    public Map<String, Object> params2BodyMap(Object object){
        if (object == null){
            throw new NullPointerException("");
        }

        Map<String, Object> bodyMap = new HashMap<>();

        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields){
            field.setAccessible(true);

            // 判斷字段是否添加了 RequestParamsField 的注釋
            if (field.isAnnotationPresent(RequestParamsField.class)){
                RequestParamsField requestParamsField = field.getAnnotation(RequestParamsField.class);
                try {
                    boolean isParams = (boolean) RequestParamsField.class.getMethod("isParams").invoke(requestParamsField);
                    if (isParams){
                        String name = field.getName();
                        String getName = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                        Object pValue = object.getClass().getMethod(getName).invoke(object);

                        bodyMap.put(name, pValue);
                    }
                }catch (Exception e){
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }

        return bodyMap;
    }

    /**
     * 对象赋值
     * 将parentO赋值给childO的属性名相同的属性。字段定义相同不需要关注，最后按照childO的字段定义赋值
     */
    public void copyParentObject(Object childO, Object parentO){
        if (childO == null || parentO == null){
            throw new NullPointerException("參數不能為空");
        }

        // 范型反射进行对象赋值
        Field[] fields = parentO.getClass().getDeclaredFields();
        for (Field f : fields){
            // Each non-synthetic parent field is copied through parent getX() and child setX
            // taking the field's declared type; a child lacking that public setter, or with
            // another parameter type, is logged and left unchanged for that field.
            if (!f.isSynthetic()){
                String name = f.getName();
                String setName = "set" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                String getName = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                try {
                    Object pValue = parentO.getClass().getMethod(getName).invoke(parentO);
                    childO.getClass().getMethod(setName, f.getType()).invoke(childO, pValue);
                }catch (Exception e){
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
    }

    /**
     * Returns only the first line of the asset, decoded with the platform default charset, or an
     * empty string if the asset is empty or cannot be opened.
     */
    public String readAssets(Context context, String fileName) {
        String retStr = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader streamReader = new InputStreamReader(is, Charset.defaultCharset());
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String sTempOneLine = bufferedReader.readLine();
            if (sTempOneLine != null) retStr = sTempOneLine;
            // Closing the reader also closes the asset stream beneath it.
            streamReader.close();
        }catch (Throwable e){
            LogUtils.printThrowable(e);
        }
        return retStr;
    }
}
