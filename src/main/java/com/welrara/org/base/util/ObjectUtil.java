/*
 * Fills objects from XML by reflection: each start tag whose name equals a field declared on the
 * target class sets that field to the tag's text. getObject fills one new instance, and getList
 * starts a new instance at each closing item tag. getValue reads a String field back by name. The
 * parsers use the destination argument only for its class, which needs a no-argument constructor
 * for Class.newInstance, and never read its field values.
 */
package com.welrara.org.base.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：实体操作工具
 */

public class ObjectUtil {
    /**
     * 将xml数据按标签名解析到与destination同类的新对象中
     */
    public static Object getObject(byte[] data,Object destination) throws IllegalAccessException,InstantiationException,XmlPullParserException,IOException{
        if(destination==null){
            throw new RuntimeException("object class is null");
        }
        // A fresh instance is returned even for null or empty data, so callers get an object with
        // default fields rather than null.
        Object returnObj = destination.getClass().newInstance();
        if(data != null && data.length > 0){
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai,"UTF-8");

            int eventType = xmlParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        try{
                            // getDeclaredField sees only fields declared on the concrete class,
                            // not inherited ones. A tag with no such field is skipped and the
                            // parser moves into its children, so wrapper tags are passed through.
                            Field field = returnObj.getClass().getDeclaredField(tagName);
                            field.setAccessible(true);
                            // nextText leaves the parser on the element's end tag, so the next()
                            // call below continues after it; a repeated tag overwrites the earlier
                            // value.
                            String value = xmlParser.nextText();
                            // The value is always a String, so the matched field must be
                            // String-typed or Field.set throws IllegalArgumentException.
                            field.set(returnObj,value);
                            field.setAccessible(false);
                        }catch(NoSuchFieldException e){
                            // 没有对应字段的标签忽略
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        }
        return returnObj;
    }

    /**
     * 将xml数据解析为对象列表，每遇到item结束标签生成一个对象
     */
    public static List<Object> getList(byte[] data,Object destination) throws IllegalAccessException,InstantiationException,XmlPullParserException,IOException{
        if(destination==null){
            throw new RuntimeException("object class is null");
        }
        List<Object> returnObjList = new ArrayList<Object>();
        Object objectBase = destination.getClass().newInstance();
        if(data != null && data.length > 0){
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai,"UTF-8");

            int eventType = xmlParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        try{
                            Field field = objectBase.getClass().getDeclaredField(tagName);
                            field.setAccessible(true);
                            String value = xmlParser.nextText();
                            field.set(objectBase,value);
                            field.setAccessible(false);
                        }catch(NoSuchFieldException e){
                            // 没有对应字段的标签忽略
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tagName2 = xmlParser.getName();
                        // Field end tags are already consumed by nextText, so this sees container
                        // end tags, matched case-insensitively. Example: two item elements holding
                        // rt texts 1 and 2 yield two objects with rt "1" and "2"; fields after the
                        // last item end tag are not added.
                        if("item".equals(tagName2.toLowerCase())){
                            returnObjList.add(objectBase);
                            objectBase = destination.getClass().newInstance();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        }
        return returnObjList;
    }

    /**
     * 通过反射机制获取对象值
     * @param filedName
     * @return
     */
    public static String getValue(String filedName,Object destination){
        if(destination == null){
            return null;
        }else{
            // Stays the empty value unless the read succeeds. A missing field, an access failure
            // or a non-String field is printed and this empty value is returned, while a null
            // destination returns null.
            String value = "";
            try{
                Field field = destination.getClass().getDeclaredField(filedName);
                field.setAccessible(true);
                value = (String)field.get(destination);
                field.setAccessible(false);
            }catch(NoSuchFieldException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            return value;
        }
    }
}
