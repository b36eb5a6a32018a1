/*
 * Converts a hex string to bytes two digits at a time, left-padding odd lengths with a zero, e.g.
 * "abc" becomes "0abc" and then the bytes 0x0a and 0xbc.
 */
package d.g.a.a.a.a.address;

public class HexUtils {
      public static byte[] hexStringToBytes(String hexString) {  
          int length;
          if(hexString.length() % 2 == 0){
              length =  hexString.length() / 2;
          }else{
              hexString = "0"+hexString;      //support odd string
              length =  hexString.length() / 2;
          }
          byte[] b = new byte[length];  
          int j;  
          String highDigit;  
          String lowDigit;  
          for (int i=0;i< length;i++) {  
              j = i * 2;  
              highDigit = hexString.substring(j, j + 1);  
              lowDigit = hexString.substring(j + 1, j + 2);  
              b[i] = charToByte (highDigit, lowDigit);  
          }  
          return b;  
      }  
    
      /**
       * Byte.decode reads each single hex digit and throws NumberFormatException for anything
       * else. After the shift the high nibble's low four bits are zero, so XOR acts as OR: "b","c"
       * gives 0xb0 ^ 0x0c = 0xbc.
       */
      public static byte charToByte(String highDigit, String lowDigit) {  
          byte high = Byte.decode("0x" + highDigit).byteValue();  
          high = (byte) (high << 4);  
          byte low = Byte.decode("0x" + lowDigit).byteValue();  
          return (byte) (high ^ low);  
      } 
}
