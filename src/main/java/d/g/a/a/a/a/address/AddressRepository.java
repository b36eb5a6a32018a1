/*
 * Fetches the service address table from a remote endpoint and caches it as JSON in ADDRESS.json
 * under the given directory. fetchAddress puts domainVersion and the common parameters in a map,
 * signs that map with SignUtil, executes the request, and parses the body as XML with
 * AddressResponse.parseXml. A reply with resultCode 0 is then written to the file. readFromFile
 * reads the file back through AddressResponse.parse, so replies arrive as XML while the cache
 * holds JSON.
 */
package d.g.a.a.a.a.address;

import http.client.HttpManager;
import d.g.a.a.a.a.http.RequestException;
import d.g.a.a.a.a.http.Response;
import com.app.sdk.core.net.base.http.util.JsonResponseHandler;
import app.log.LogUtils;
import d.g.a.a.a.a.request.RequestImpl;
import d.f.a.a.http.SignUtil;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddressRepository {

    public String appVersion;
    public String deviceId;
    public String filePath;

    public AddressRepository(String appPath, String appVersion, String deviceId) {
        // e.g. appPath "/data/files" gives "/data/files/ADDRESS.json".
        filePath = appPath + "/" + "ADDRESS.json";
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    /**
     * Get the address from remote server.
     * 
     * @param domainVersion
     * @return
     * @throws RequestException
     */
    public AddressResponse fetchAddress(String domainVersion) throws RequestException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("domainVersion", domainVersion);
        // Common parameters go into the map before signing so the signature covers them; "sign"
        // itself is added to the request, not to the map it is computed from.
        addCommonParams(param);
        RequestImpl request = HttpManager.getClient().get();
        request.setUrl("https://api-dynhost.example/pds/getAppPlatformDomainList");
        
        RequestImpl signedRequest = (RequestImpl) request.addParameters(param).addParameter(
                "sign", SignUtil
                        .sign(param, SignUtil.getSignKey()));
        signedRequest.setBody(new JsonResponseHandler());


        AddressResponse addressResponse = null;
        
        Response response = signedRequest.execute();
        if(response != null && response.isSuccessful() && response.getBody() != null){
            
            String result = response.getBody().readString();
            LogUtils.logInfo("DynamicAddressManager", "filepath:" + result );            
            addressResponse = AddressResponse.parseXml(result);
            if(addressResponse!=null){
                if (addressResponse != null && addressResponse.resultCode == 0) {
                    try {
                        LogUtils.logInfo("DynamicAddressManager", "filepath:" + filePath );            
                        // Only replies with resultCode 0 reach the cache file.
                        saveToFile(addressResponse);
        
                    } catch (Exception e) {
                        LogUtils.logInfo("DynamicAddressManager", "save file fail:" + e.toString());

                    }
        
                }
            }

        }
        return addressResponse;

    }

    /**
     * Read address from the file specified in filePath
     * 
     * @return
     * @throws FileNotFoundException
     * @throws JSONException
     */
    public AddressResponse readFromFile() throws FileNotFoundException, JSONException {
        if (!DynamicAddressTools.fileExists(filePath)) {
            throw new FileNotFoundException("file not found");
        }
        String result = DynamicAddressTools.readFromFile(filePath);
        LogUtils.logInfo("DynamicAddressManager", "read from file success:" + result);

        AddressResponse response = null;
        if (result != null && !"".equals(result)) {
            response = AddressResponse.parse(result);
        }
        LogUtils.logInfo("DynamicAddressManager", "read from file success");

        return response;

    }

    /**
     * Save AddressResponse to the file specified in filePath
     * 
     * @param response
     * @throws JSONException
     */
    public final void saveToFile(AddressResponse response) throws JSONException {
        // Writes the same JSON layout that parse reads back.
        String jsonString = AddressResponse.toJson(response);
        LogUtils.logInfo("DynamicAddressManager", "save file content:" + jsonString);

        DynamicAddressTools.saveToFile(jsonString, filePath);
        LogUtils.logInfo("DynamicAddressManager", "save file success");

    }

    /**
     * Puts overwrite any earlier entries with the same keys. A null appVersion becomes the text
     * "null" through concatenation.
     */
    public final void addCommonParams(Map<String, String> params) {
        

        params.put("appVersion", "" + appVersion);
        params.put("refAppKey", "YOUR_REF_APP_KEY");
        params.put("version", "7.4");
        // Seconds, not milliseconds, e.g. 12345678 ms gives "12345".
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        params.put("format", "0");
        params.put("languageId", "0");
        params.put("sourceType", "1");
        params.put("deviceId",deviceId);

    }


}
