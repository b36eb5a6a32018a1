/*
 * Holds one service type and its addresses; toString renders them in braces with a semicolon after
 * each address, and AddressResponse.toString uses it when the table is logged.
 */
package d.g.a.a.a.a.address;

import java.util.List;

public class AddressInfo {
    public String addressType ; 
    public List<String> addressList ; 
    @Override
    public String toString() {
        StringBuffer bf=new StringBuffer();
        bf.append("{");
        bf.append("addresstype:"+addressType);
        bf.append("addressList:");
        // A null list prints nothing after the label, e.g. {addresstype:apiaddressList:} for type
        // "api".
        if (addressList != null) {
            for (String address :addressList){
                bf.append(address).append(";");
            }
        }
        bf.append("}");

        return bf.toString();
    }
}
