/*
 * Picks a text transformation for an input view by its tag. Name, Street, City and NickName get
 * FirstCapTransformationMethod, and Vin and PersonNickName get AllCapTransformationMethod. Any
 * other view or tag yields null.
 */
package com.zalroria.rsa.mazda.utilities;

import android.text.method.TransformationMethod;
import android.view.View;

import com.zalroria.rsa.component.RSAEditText;

public class TransforMethodFactory {
    public static TransformationMethod factory(View view){
        TransformationMethod method = null;
        if(view instanceof RSAEditText){
            RSAEditText edt = (RSAEditText)view;
            // equals is called on the result of getTag(), so a null tag on an RSAEditText throws
            // NullPointerException.
            if(edt.getTag().equals("Name") || edt.getTag().equals("Street") || edt.getTag().equals("City") || edt.getTag().equals("NickName")){
                method  = new FirstCapTransformationMethod();
            }else if(edt.getTag().equals("Vin") || edt.getTag().equals("PersonNickName")){
                method  = new AllCapTransformationMethod();
            }
         }
        return method;
    }

}
