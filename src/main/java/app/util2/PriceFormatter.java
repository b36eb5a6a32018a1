/*
 * Turns an amount in hundredths into a decimal string with two fraction digits and comma thousands
 * separators.
 */
package app.util2;

public class PriceFormatter {
    public static String formatPrice(Long num){
        boolean negative  = false;
        if(num.toString().matches("\\-?[0-9]+")){
            String str = num.toString();
            if(str.charAt(0) == '-'){
                str = str.substring(1);
                negative = true;
            }
            StringBuffer dest;
            dest = new StringBuffer();
            // One digit means under ten hundredths, so 5 becomes 0.05, and two digits such as 42
            // become 0.42; a minus sign stripped above is put back at the end.
            if(str.length() == 1){
                dest.append("0.0");
                dest.append(str);
            } else if(str.length() == 2){
                dest.append("0.");
                dest.append(str);
            } else {
                String integer = str.substring(0, str.length() - 2);
                // Digits of the whole part are appended from the right, with a comma before the
                // fourth, seventh and so on, then reversed: 1234567 gives 543,21, reversed to
                // 12,345, plus .67.
                for (int i = 1; i <= integer.length(); i++) {
                    if (((i - 1) % 3) == 0) {
                        if (i != 1) {
                            dest.append(",");
                        }
                    }
                    dest.append(integer.substring(integer.length() - i, integer.length() - i + 1));
                }
                dest.reverse().append(".").append(str.substring(str.length() - 2));
            }

            if(negative){
                return "-" + dest.toString();
            } else {
                return dest.toString();
            }

        }
        return null;
    }
}
