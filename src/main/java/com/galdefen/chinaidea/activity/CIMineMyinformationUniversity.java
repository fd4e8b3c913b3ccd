/*
 * Lets the user pick a university and posts it, together with an education record id, to the
 * education setting endpoint. onCreate requests the university list from the server into data_list
 * and universityIdList, which are handed to a UnivercityPopu whose callback writes the name to the
 * text view and the "university" preference. A single-column picker built from stored university
 * data opens when the parent layout is tapped and writes the name to the view and the id to
 * "universityId". submitUniversity reads "universityId" and "getEduId" from preferences. On a
 * successful response that carries both ids, it saves the new eduId and reopens
 * CIMineMyInformation.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.bigkoo.pickerview.OptionsPickerView;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.University;
import com.galdefen.chinaidea.bean.UniversityResultBean;
import com.galdefen.chinaidea.popuwindow.UnivercityPopu;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.ChangeText;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.galdefen.chinaidea.utils.utils.ResponseData;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CIMineMyinformationUniversity extends BaseActivity implements
		OnClickListener {
	private ImageView my_iv_fanhui;
	private TextView my_information_univercity_enter;
	private String nickname;
	private UnivercityPopu mPopu;
	private LinearLayout parent;
	private List<String> data_list;
	private ArrayList<Integer> universityIdList;
	private OptionsPickerView pvUniversity;
	private ArrayList<String> mUniversityName=new ArrayList<String>();
	private ArrayList<University> mUniversity=new ArrayList<University>();
	private TextView text;
	private ArrayList<String> al;
	private HashMap<String, String> map;
	private Set<String> keySet;
	private HashMap<String, String> hashMap;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_information_university);
		// The response handler appends to data_list and universityIdList, so those lists have to
		// exist before any response is handled.
		requestUniversityList();
		data_list = new ArrayList<String>();
		universityIdList = new ArrayList<Integer>();

		// The popup receives these same list objects, so names and ids added later by the list
		// response show up in it without being passed again.
		mPopu = new UnivercityPopu(this, data_list, new ChangeText() {

			@Override
			public void changeText(String string) {
				text.setText(string);
				CISPUtlis.putString(getApplicationContext(), "university",
						string);
			}
		}, universityIdList);
		
		parent = (LinearLayout) findViewById(R.id.parent);
		// text is used by both the popup callback and the picker listener, so it must be found
		// before either can fire.
		text = (TextView) findViewById(R.id.text);
		findById();
		setClickEvent();
		initUniversityPickerView();
	}
	
	private void requestUniversityList(){
		ApiParams mApiParams=new ApiParams();
		addRequest(new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				ResponseData mResponseData =ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					UniversityResultBean universityResultBean=UniversityResultBean.parseJson(response);
					for(int i=0;i<universityResultBean.data.size();i++){
						data_list.add(universityResultBean.data.get(i).universityName);
						universityIdList.add(universityResultBean.data.get(i).universityId);
					}
				}else {
					Utility.showToast(CIApplication.getInstanceContext(),mResponseData.Message, Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onLoadingTotal(int total, int progress) {
				
			}
			
			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_LONG);
			}
		},"/Datadict/University/List",mApiParams);
	}

	private void findById() {
		my_iv_fanhui = (ImageView) findViewById(R.id.my_iv_fanhui);
		my_information_univercity_enter = (TextView) findViewById(R.id.my_information_univercity_enter);
	}
	
	private void initUniversityPickerView(){
		// mUniversityName is built in the same order as mUniversity, so the picker index options1
		// picks both the shown name and the matching id.
		mUniversity.addAll(University.parseJsonArray(InformationStoreUtils.getUniversity()));
		for(University university:mUniversity){
			mUniversityName.add(university.universityName);
		}
		pvUniversity = new OptionsPickerView<>(this);
		pvUniversity.setPicker(mUniversityName);
		pvUniversity.setTitle("选择学校");
		// With cyclic set, scrolling past the last school wraps around to the first.
		pvUniversity.setCyclic(true);
		pvUniversity.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Single-column picker, so only options1 matters. The id is stored as the popup
				// stores it, for submitUniversity.
				text.setText(mUniversityName.get(options1));
				CISPUtlis.putString(getApplicationContext(), "universityId",
						String.valueOf(mUniversity.get(options1).universityId));
			}
		});
	
	}

		

	private void setClickEvent() {
		my_iv_fanhui.setOnClickListener(this);
		my_information_univercity_enter.setOnClickListener(this);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pvUniversity.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_iv_fanhui:
			finish();
			break;
		case R.id.my_information_univercity_enter:
			submitUniversity();
			break;
		}
	}
	
	private void submitUniversity() {
		  
		// Both values come from preferences, which persist across sessions, so an id picked
		// earlier can be sent even if nothing was picked on this screen. If neither was ever
		// saved, "" is sent.
		String universityId = CISPUtlis.getString(getApplicationContext(),
				"universityId", "");
		String eduId = CISPUtlis.getString(getApplicationContext(), "getEduId",
				"");
		ApiParams mApiParams= new ApiParams();
		mApiParams.with("eduId", eduId);
		mApiParams.with("universityId", universityId);

		addRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ResponseData mResponseData =ResponseData.parseJson(response);
				if(mResponseData.ResultOK){
					try {
					JSONObject data = new JSONObject(response);
					// The screen only moves on when the response has both keys set. A successful
					// response without them leaves the screen open, and a failed result shows
					// nothing.
					if (!data.isNull("eduId") && !data.isNull("universityId")) {
						String newEduId = data.getString("eduId");
						// The returned eduId replaces the stored one, so the next submission
						// refers to this record.
						CISPUtlis.putString(getApplicationContext(), "getEduId",
								newEduId);
						String newUniversity = CISPUtlis.getString(getApplicationContext(), "university", "");
						CISPUtlis.putString(getApplicationContext(), "university",
								newUniversity);
						Intent intent = new Intent(getApplicationContext(),
								CIMineMyInformation.class);
						startActivity(intent);
						finish();	
					} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLoadingTotal(int total, int progress) {

			}

			@Override
			public void onError(String error) {
				Utility.showToast(CIApplication.getInstanceContext(), error, Toast.LENGTH_LONG);
			}
		}, "/User/Education/Set", mApiParams);
	}

}
