/*
 * Parses a JSON response with result, code, message, token and two URL strings into public fields;
 * checkSuccess accepts only result "OK" together with code 200.
 */
package com.welrara.org.base.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：接口返回结果
 */

public class CcJsonResultModel implements Serializable {
    public String result;
    public int code;
    public String message;
    public String token;
    public String online_url;
    public String offline_url;

    public CcJsonResultModel(){};
    public CcJsonResultModel(String results) {
        // Keys are read in order and each one is required. Bad JSON or the first missing key stops
        // parsing, keeping the keys read before it, leaving the rest unset, and setting result to
        // "FAIL" so checkSuccess returns false.
        try {
            JSONObject jsonObject = new JSONObject(results);
            result = jsonObject.getString("result");
            code = jsonObject.getInt("code");
            message = jsonObject.getString("message");
            token = jsonObject.getString("token");
            online_url = jsonObject.getString("online_url");
            offline_url = jsonObject.getString("offline_url");
        } catch (JSONException e) {
            result = "FAIL";
            e.printStackTrace();
        }
    }

    public boolean checkSuccess() {
        return result.equals("OK") && code == 200;
    }

    @Override
    public String toString() {
        return "CcJsonResultModel{" +
                "result='" + result + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", online_url='" + online_url + '\'' +
                ", offline_url='" + offline_url + '\'' +
                '}';
    }
}
