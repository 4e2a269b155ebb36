package com.hihonor.lensscan;

import com.google.gson.reflect.TypeToken;
import com.hihonor.lensscan.bean.ScanResult;

import java.util.ArrayList;

/**
  * Gson 解析扫码结果列表所用的类型
 */
public class ScanResultListToken extends TypeToken<ArrayList<ScanResult>> {
}
