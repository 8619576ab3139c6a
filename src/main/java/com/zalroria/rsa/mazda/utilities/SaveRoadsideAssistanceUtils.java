/*
 * Builds the save-assistance request for the gateway: a SAVE_RSA_DTA header and a body with the
 * chosen call reason and its answers, caller details from the stored profile, fixed case settings,
 * and the profile's temporary vehicle. Answered questions are written first and the list is padded
 * with null pairs up to Question_Size. A JSON failure is logged and setBody is skipped.
 */
package com.zalroria.rsa.mazda.utilities;

import android.content.Context;

import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.LogTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveRoadsideAssistanceUtils {

	/**
	 * Number of entries the answer array is padded to.
	 */
	public static final int Question_Size = 10;

	/**
	 * Splits as first three, next three, rest: "5551234567" becomes "555-123-4567". Null or empty
	 * gives an empty string, and non-empty input shorter than six characters throws from
	 * substring.
	 */
	private static String  formatPhoneNumber(String phone){
		String mobilePhone = "";
		if(phone == null || phone.equals("")){
			mobilePhone = "";
		}else {
			String numberPartOne = phone.substring(0, 3);
			String numberPartTwo = phone.substring(3, 6);
			String numberPartThree = phone.substring(6);

			mobilePhone = numberPartOne + "-" + numberPartTwo + "-" + numberPartThree;
		}
		
		return mobilePhone;
	}
	
	/**
	 * send911EmergencyHelp must not be null, since equals is called on it; caller name and phone
	 * come from the profile, not from the arguments.
	 */
	public static RSARequestJSONObject generate(Context context,String mDisableName,List<Question> result,String send911EmergencyHelp){
		ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(context);
		RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
		RequestHeader header = new RequestHeader(context, "SAVE_RSA_DTA", context.getString(R.string.Application_Key));
		rsaRequestJSONObject.setHeader(header);
		
		JSONObject bodyJsonObject = new JSONObject();
		JSONObject callReasonJsonObject = new JSONObject();
		try {
			callReasonJsonObject.put("CallReasonName", mDisableName);
			
			JSONArray callReasonQuestionAnswers = new JSONArray();
			int i = 0;
			if(result != null && result.size() > 0){
				for(Question question : result){
					JSONObject questionJsonObject = new JSONObject();
					// Only questions with a result are written, and i counts them.
					if(question.getResult() != null){
						questionJsonObject.put("Answer", RSAUtils.getValue(question.getResult()));
						questionJsonObject.put("Question", RSAUtils.getValue(question.getQuestion()));
						
						callReasonQuestionAnswers.put(questionJsonObject);
						i++;
					}
				}
			}
			
			// pad the answers with empty entries up to the fixed question count
			if(i != Question_Size){
				// With 3 answered questions i is 3 and 7 null pairs are added, for 10 in all; with
				// more than 10 answered the bound goes negative and nothing is added.
				for(int j = 0; j < Question_Size - i; j++){
					JSONObject questionJsonObject = new JSONObject();
					questionJsonObject.put("Answer", JSONObject.NULL);
					questionJsonObject.put("Question", JSONObject.NULL);
					
					callReasonQuestionAnswers.put(questionJsonObject);
				}
			}
			callReasonJsonObject.put("CallReasonQuestionAnswers", callReasonQuestionAnswers);
			
			bodyJsonObject.put("CallReason", callReasonJsonObject);
			
			JSONObject callerJsonObject = new JSONObject();
			String phoneNumber = profileInfoProvider.getPersonInfo().getPhone();
			String firstName = profileInfoProvider.getPersonInfo().getFirstName();
			String lastName = profileInfoProvider.getPersonInfo().getLastName();
			
			callerJsonObject.put("CallBackNumber", phoneNumber);			
			callerJsonObject.put("CallerFirstName", firstName);
			callerJsonObject.put("CallerLastName", lastName);
			// The reference number is the dashed form of the same phone.
			callerJsonObject.put("ClientsReferenceNumber", formatPhoneNumber(phoneNumber));
			callerJsonObject.put("MembershipNumber", "");
			callerJsonObject.put("PersonId", "");
			callerJsonObject.put("PolicyNumber", "");			
			
			bodyJsonObject.put("Caller", callerJsonObject);
			
			JSONObject caseJsonObject = new JSONObject();			
			
			// Only the exact value "no" leaves the flow type empty; any other value, "yes"
			// included, gets the named flow type.
			if(send911EmergencyHelp.equals("no")){
			 caseJsonObject.put("CallFlowType", "");
			}else{
			 caseJsonObject.put("CallFlowType", "Intrado");
			}			
			
			caseJsonObject.put("CallOriginClient", "IPHONE");
			caseJsonObject.put("CallerType", "OEM");		
			caseJsonObject.put("CaseComments", JSONObject.NULL);
			caseJsonObject.put("IsCustomerAtDisablementLocation", "yes");
			caseJsonObject.put("IsVehicleAtHome", "no");
			caseJsonObject.put("LocationType", JSONObject.NULL);
			caseJsonObject.put("ProgramName","Mazda");
			caseJsonObject.put("SelectedTowDestinationRow", JSONObject.NULL);
			caseJsonObject.put("Send911EmergencyHelp", send911EmergencyHelp);
	
			bodyJsonObject.put("Case", caseJsonObject);
			

			JSONObject vehicleJsonObject = new JSONObject();
			// Uses the profile's temporary vehicle, which must not be null here.
			Vehicle vehicle = ProfileInfoProvider.getProfileInfoInstance(context).getTempVehicle();
			vehicleJsonObject.put("Color", vehicle.getColor());
			vehicleJsonObject.put("FuelType", vehicle.getFuelType());
			vehicleJsonObject.put("LicensePlate", JSONObject.NULL);
			vehicleJsonObject.put("Vin", vehicle.getVin());
			bodyJsonObject.put("Vehicle", vehicleJsonObject);
			
			rsaRequestJSONObject.setBody(bodyJsonObject);
		} catch (JSONException e) {
			LogTool.e("SaveRoadsideAssistanceUtils", "generate", e);
			e.printStackTrace();
		}
		
		return rsaRequestJSONObject;
	}
}
