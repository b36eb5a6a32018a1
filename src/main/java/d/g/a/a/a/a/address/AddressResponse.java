/*
 * Models the address-table reply: a result code, a timestamp in milliseconds, a domain version and
 * a list of AddressInfo. parseXml reads the server's XML with a pull parser, while toJson and
 * parse convert to and from the JSON cache format, where each address is wrapped in an object
 * under an "address" key. parse is stricter than parseXml: it returns null for a nonzero
 * resultCode or an empty service list, while parseXml returns whatever it read. parseXml turns the
 * XML timestamp from seconds into milliseconds, and the JSON keeps milliseconds as stored.
 */
package d.g.a.a.a.a.address;

import android.text.TextUtils;
import android.util.Xml;

import app.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AddressResponse {

    public int resultCode ; 
    public long timeStampRet;
    public String domainVersion;
    /**
     * Starts as an empty list. parseXml replaces it with an ArrayList and parse with a new
     * CopyOnWriteArrayList.
     */
    public List<AddressInfo> appServiceList = new CopyOnWriteArrayList<AddressInfo>();  

    public static String toJson(AddressResponse response) throws JSONException {
        // A null response yields null rather than a JSON string.
        if (response == null) {
            return null;
        }
        JSONObject root = new JSONObject();
        root.put("resultCode", response.resultCode);
        // A null domainVersion leaves the key out, since JSONObject.put with null removes the
        // mapping. parse then reads "" through optString, and remoteTask sends "0".
        root.put("domainVersion", response.domainVersion);
        root.put("timeStampRet", response.timeStampRet);
        JSONArray array = new JSONArray();
        List<AddressInfo> infos = response.appServiceList;
        if (infos != null) {
            for (AddressInfo info : infos) {
                JSONObject infoObject = new JSONObject();
                infoObject.put("addressType", info.addressType);
                JSONArray addressArray = new JSONArray();
                List<String> list = info.addressList;
                if (list != null) {
                    for (String address : list) {
                        // Wrapping turns address "x" into {"address":"x"}, the shape parse
                        // unwraps.
                        JSONObject listObject = new JSONObject();
                        listObject.put("address", address);
                        addressArray.put(listObject);
                    }
                }
                infoObject.put("addressList", addressArray);
                array.put(infoObject);
            }
        }
        root.put("appServiceList", array);
        return root.toString();
    }

    public static AddressResponse parseXml(String xmlString) {
        
        // Null or empty input gives null.
        if(TextUtils.isEmpty(xmlString)){
            return null;
        }
        LogUtils.logInfo("AddressResponse", "addresslist back:"+xmlString);
        AddressResponse addressResponse = new AddressResponse();
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }  

        try {

            XmlPullParser pullparser = Xml.newPullParser();
            pullparser.setInput(inputStream, "UTF-8");
            int eventType = pullparser.getEventType();

             List<AddressInfo> infos = null;
             List<String> addresslist = null;
             AddressInfo info = null;
            // A state machine: infos, info and addresslist hold the element currently open. Start
            // tags create them and end tags attach them to their parent, following appServiceList
            // > addressInfo > addressType, addressList > address. An addressType, addressList or
            // address outside its parent leaves a null holder, and the resulting exception makes
            // the method return null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 判断我们当前读取到的节点类型，进行逐节点处理。
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullparser.getName();
                    // Tag names are matched case-sensitively except response, resultCode,
                    // timeStampRet, and the end tags addressInfo and appServiceList.
                    if (name.equalsIgnoreCase("response")) {

                    // 再读取到的节点名称为"resultCode"，那么我们mAddressResponse内部resultCode属性值。
                    } else if (name.equalsIgnoreCase("resultCode")) {
                    
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, which the next() at the loop's end steps past.
                        String data = pullparser.nextText();
                        if(data!=null && ! data.equals("")){
                            // Non-numeric text throws NumberFormatException, which fails the whole
                            // parse with null.
                            addressResponse.resultCode = Integer.valueOf(data);
                        }
                    } else if (name.equalsIgnoreCase("timeStampRet")) {
                        
                        String data = pullparser.nextText();
                        if(data!=null && ! data.equals("")){
                            // Seconds become milliseconds, e.g. "42" gives 42000.
                            addressResponse.timeStampRet = Long.valueOf(data)*1000;
                        }
                    } else if (name.equals("domainVersion")){
                        
                        String data = pullparser.nextText();
                        if(data!=null && ! data.equals("")){
                            addressResponse.domainVersion=data;
                        }
                    } else if (name.equals("appServiceList")){

                        infos = new ArrayList<AddressInfo>();

                    } else if (name.equals("addressInfo")){
                        
                        info = new AddressInfo();

                    }  else if (name.equals("addressType")){
                       
                        String data = pullparser.nextText();
                        if(data!=null && ! data.equals("")){
                            info.addressType=data;
                        }
                    } else if (name.equals("addressList")){

                        addresslist = new ArrayList<String>();

                    } else if (name.equals("address")){


                        String data = pullparser.nextText();
                        if(data!=null && ! data.equals("")){
                            // Empty address elements are skipped, so they add no entry.
                            addresslist.add(data);
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    String endName = pullparser.getName();
                    if (endName.equals("addressList")){
                        info.addressList = addresslist;
                        addresslist = null;

                    } else if (endName.equalsIgnoreCase("addressInfo")){
                        infos.add(info);
                        info = null;

                    } else if (endName.equalsIgnoreCase("appServiceList")){
                        addressResponse.appServiceList = infos;
                        infos = null;
                    }
                    break;
                default:
                    break;
                }
                eventType = pullparser.next();
            }


            // Returned even with a nonzero resultCode. Without an appServiceList element the list
            // stays the default empty one.
            return addressResponse;

        
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(inputStream!=null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached only after an exception during parsing.
        return null;
    
    }
    
    /**
     * construct the correct AddressResponse object.
     * @param json
     * @throws JSONException
     */
    public static AddressResponse parse(String json) throws JSONException {
        if (json == null || "".equals(json)) {
            return null;
        }
        JSONObject responseObject = new JSONObject(json);
        int resultCode = responseObject.optInt("resultCode");
        if (resultCode != 0) {
            return null;
        }
        AddressResponse response = new AddressResponse();
        response.resultCode = resultCode;
        response.domainVersion = responseObject.optString("domainVersion");
        response.timeStampRet = responseObject.getLong("timeStampRet");
        JSONArray addressInfos = responseObject.optJSONArray("appServiceList");
        if (addressInfos == null || addressInfos.length() == 0) {
            return null;
        }
        List<AddressInfo> infos = new CopyOnWriteArrayList<AddressInfo>();
        for (int i = 0; i < addressInfos.length(); i++) {
            AddressInfo info = new AddressInfo();
            JSONObject infoObj = addressInfos.getJSONObject(i);
            // A missing addressType becomes "", which no service name other than "" matches.
            info.addressType = infoObj.optString("addressType");
            JSONArray addressList = infoObj.optJSONArray("addressList");
            List<String> addressInfoDatas = new ArrayList<String>();
            if (addressList != null) {
                for (int j = 0; j < addressList.length(); j++) {
                    JSONObject addrMapObj = addressList.optJSONObject(j);
                    if (addrMapObj != null) {
                        addressInfoDatas.add(addrMapObj.optString("address"));
                        continue;
                    }
                    // Entries that are not objects become "", so the list keeps the JSON array's
                    // length.
                    addressInfoDatas.add("");
                }
            }
            info.addressList = addressInfoDatas;
            infos.add(info);
        }
        response.appServiceList = infos;
        return response;
    }
    
    public String toString()
    {
        // Log form, e.g.
        // {resultCode:0;timeStampRet:42000;domainVersion:v;appServiceList:addressInfo:{...};}.
        StringBuffer bf=new StringBuffer();
        bf.append("{");
        bf.append("resultCode:"+resultCode+";");
        bf.append("timeStampRet:"+timeStampRet+";");
        bf.append("domainVersion:"+domainVersion+";");
        bf.append("appServiceList:");
        for (AddressInfo address :appServiceList){
            bf.append("addressInfo:"+address.toString()+";");
        }
        bf.append("}");
        return bf.toString();
    }
    

}
