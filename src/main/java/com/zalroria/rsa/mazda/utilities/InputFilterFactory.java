/*
 * Builds InputFilters for text fields: digits only, address text, VIN and odometer. Each filter
 * looks at one character of the inserted text: the only character, or the last one when several
 * arrive at once. It then accepts or rejects the whole inserted text based on that character. For
 * example, pasting "ab1" into a number field passes because its last character is '1'. A deletion
 * has an empty source and the filter returns an empty or unchanged source, so deleting text always
 * works. The VIN and odometer filters also limit length using dest.
 */
package com.zalroria.rsa.mazda.utilities;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterFactory {
    
    public static InputFilter createNumberInputFilter(){
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                // A space is the default when source is empty. A space is not a digit, so "" is
                // returned, which for a deletion still leaves the range removed.
                char temp = ' ';
                if(source.length()==1){
                    temp = source.charAt(0);
                }
                else if(source.length()>1){
                    temp = source.charAt(source.length()-1);
                }
                if((temp >='0' && temp <= '9')){
                  return source;
                }else{
                    return "";
                }
            }
        };
    }

    public static InputFilter createAddressInputFilter(){
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                char temp = ' ';
                if(source.length()==1){
                    temp = source.charAt(0);
                }
                else if(source.length()>1){
                    temp = source.charAt(source.length()-1);
                }
                // Accepts letters, digits, space, comma and period. An empty source defaults to a
                // space, which passes, so the empty source is returned.
                if((temp >='a' && temp <= 'z') ||
                   (temp >='A' && temp <= 'Z') ||
                   (temp >='0' && temp <= '9') || temp==' ' || temp == ','|| temp=='.'){
                    return source;
                }else{
                    return "";
                }
            }
        };
    }
    
    public static InputFilter createVINInputFilter(){
        return new InputFilter(){

            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                String destString = dest.toString();
                // dest is the current text, including any selection being replaced. Once it holds
                // 17 characters, every insert is rejected, even one that replaces a selection. At
                // 16 characters, a paste of "ABC" is still accepted and gives 19.
                if(destString.length()<17){
                    char temp = ' ';
                    if(source.length()==1){
                        temp = source.charAt(0);
                    }
                    else if(source.length()>1){
                        temp = source.charAt(source.length()-1);
                    }
                    if((temp >='a' && temp <= 'z') ||
                            (temp >='A' && temp <= 'Z') ||
                            (temp >='0' && temp <= '9') ){
                         return source;
                    }else{
                         return "";
                    }
                }else{
                    return "";
                }
                
            }
            
        };
    }
    
    public static InputFilter createOdometerInputFilter(){
        return new InputFilter(){

            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                char temp = ' ';
                if(source.length()==1){
                    temp = source.charAt(0);
                }
                else if(source.length()>1){
                    temp = source.charAt(source.length()-1);
                }
                // Accepts only while fewer than 6 characters are present. With 5 digits, one more
                // digit makes 6, and any further input returns "".
                if((temp >='0' && temp <= '9') && dest.length()<6){
                     return source;
                }else{
                     return "";
                }
            }
            
        };
    }

}
