/*
 * Static helpers that turn server JSON replies into Result objects. The get* helpers read a single
 * field with a fallback: null for a missing or "null" string, and -1 for a missing number.
 * parseBean and parseList read a wrapped reply whose "Flag" field sets the Result type, then use
 * Gson to map either the whole reply or each item of "List" onto the given class. parseBaseList
 * and ParseBaseBean map a bare array or object instead. They put "1" in the message on success, or
 * "0" when the reply is a lone zero.
 */
package app.zl.cn.entity;

import app.zl.cn.app.AppException;
import app.zl.cn.net.Result;
import app.zl.cn.util.StringUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析JSon基类
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 8210283106026952335L;

    /**
     * 将string类型转化为字符串
     *
     */
    public static String getString(JSONObject js, String string) throws JSONException {
        // getString returns text for any value type. A JSON null, rendered as the text "null", and
        // a literal "null" string both come back as null.
        if (js.has(string) && !js.getString(string).equals("null")) {
            return js.getString(string);
        }
        return null;
    }

    /**
     * 将string类型转化为整型，默认值为-1
     *
     */
    public static Integer getInt(JSONObject js, String string) throws JSONException {
        if (js.has(string)) {
            // -1 doubles as the missing-key marker, so a field that holds -1 reads the same as an
            // absent one. A present but non-numeric value throws JSONException.
            return js.getInt(string);
        }
        return -1;

    }

    /**
     * 将string类型转化为长整型，默认值为-1
     */
    public static Long getLong(JSONObject js, String string) throws JSONException {
        if (js.has(string)) {
            return js.getLong(string);
        }
        return -1L;

    }

    /**
     * 将string类型转化为浮点型，默认值为-1
     */
    public static Double getDouble(JSONObject js, String string)
            throws JSONException {
        if (js.has(string)) {
            return js.getDouble(string);
        }
        return -1D;
    }

    /**
     * 解析对象
     *
     * @param classOfT class
     * @return Result
     */
    public static <T> Result<T> parseBean(final String JSONString, final Class<T> classOfT)
            throws AppException {
        // Null or empty input returns null rather than an empty Result, so callers must check for
        // null.
        Result<T> result = null;

        if (!StringUtils.isNullOrEmpty(JSONString)) {
            result = new Result<T>();
            final JSONTokener jsonParser = new JSONTokener(JSONString);
            final Gson gson = new Gson();
            try {
                final JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                if (jsonObject.has("Flag")) {
                    // Flag is read as text and converted with -1 as the default. For example, "1"
                    // becomes 1.
                    int Flag = StringUtils.toInt(getString(jsonObject, "Flag"), -1);
                    result.setType(Flag);
                    // The whole reply, not a nested object, is mapped onto classOfT, so the
                    // entity's fields must sit at the top level beside Flag. No entity is built
                    // when Flag is absent.
                    T entity = gson.fromJson(JSONString, classOfT);
                    result.setT(entity);
                }
                if (jsonObject.has("Message")) {
                    result.setMsg(getString(jsonObject, "Message"));
                }
            } catch (final Exception e) {
                // Any failure is wrapped as AppException, including a reply that is an array
                // rather than an object, which fails the cast above.
                throw AppException.e(e);
            }
        }
        return result;
    }

    /**
     * 接口返回结果都是带有标识符的
     * <p/>
     * parseList方法包解析flag
     *
     * @param classOfT class
     * @return Result
     */
    public static <T> Result<T> parseList(final String JSONString, final Class<T> classOfT)
            throws AppException {
        // Unlike parseBean, the result and its list are always created, so a bad reply yields an
        // empty list. A JSONException is only printed.
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        final JSONTokener jsonParser = new JSONTokener(JSONString);
        try {
            final JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // getInt needs a numeric Flag. A missing Flag gives -1, and then no items are read.
            int Flag = getInt(jsonObject, "Flag");
            result.setType(Flag);
            final Gson gson = new Gson();
            // Items are read only when Flag is 1. For example, {"Flag":0,"List":[...]} gives type
            // 0 and an empty list.
            if (Flag == 1) {
                if (jsonObject.has("List")) {
                    JSONArray ja = (JSONArray) jsonObject.get("List");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject object = ja.getJSONObject(i);
                        T entity = gson.fromJson(object.toString(), classOfT);
                        result.list.add(entity);
                    }
                }
            }
            // This reads the "Msg" key, where parseBean reads "Message". The extra fields below
            // are copied as strings only when present.
            if (jsonObject.has("Msg")) {
                result.setMsg(getString(jsonObject, "Msg"));
            }
            if (jsonObject.has("type")) {
                result.setTypes(getString(jsonObject, "type"));
            }
            if (jsonObject.has("times")) {
                result.setTimes(getString(jsonObject, "times"));
            }
            if (jsonObject.has("type_s")) {
                result.setType_s(getString(jsonObject, "type_s"));
            }
            if (jsonObject.has("classif")) {
                result.setClassif(getString(jsonObject, "classif"));
            }
            if (jsonObject.has("score")) {
                result.setScore(getString(jsonObject, "score"));
            }
            if (jsonObject.has("classification")) {
                result.setClassification(getString(jsonObject, "classification"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 纯粹数据解析，不带任何标识返回的list
     * <p/>
     * parseBaseList方法直接解析list,用于返回数据列表无标识时
     *
     * @param classOfT class
     * @return Result
     */
    public static <T> Result<T> parseBaseList(final String JSONString, final Class<T> classOfT)
            throws AppException {
        Result<T> result = new Result<T>();
        // A reply that is a byte order mark followed by "0", or an empty string, means no data.
        // The result gets msg "0", and no list is created here.
        if (JSONString.equals("\ufeff0") || JSONString.equals("")) {
            result.setMsg("0");
            return result;
        }else{
            result.list = new ArrayList<T>();
            final Gson gson = new Gson();
            try {
                final JSONArray jsonArray = new JSONArray(JSONString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    T entity = gson.fromJson(object.toString(), classOfT);
                    result.list.add(entity);
                }
                // "1" in msg marks a successful parse, which callers can tell apart from the "0"
                // no-data case.
                result.setMsg("1");
                return result;
            } catch (final Exception e) {
                throw AppException.e(e);
            }
        }
    }

    /**
     * 纯粹数据解析，不带任何标识返回的数据
     *
     * @param classOfT class
     * @return Result
     */
    public static <T> Result<T> ParseBaseBean(final String JSONString, final Class<T> classOfT)
            throws AppException {
        Result<T> result = new Result<T>();
        // Here only the BOM-prefixed "0" counts as no data; an empty string goes on to Gson.
        if (JSONString.equals("\ufeff0")) {
            result.setMsg("0");
            return result;
        }
        final Gson gson = new Gson();
        try {
            T entity = gson.fromJson(JSONString, classOfT);
            result.setT(entity);
            result.setMsg("1");
        } catch (final Exception e) {
            throw AppException.e(e);
        }
        return result;
    }
}
