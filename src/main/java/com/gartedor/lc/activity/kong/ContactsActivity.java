/*
 * Hosts the loan contact form as three collapsible sections (family, work, other), each a fragment
 * that reads and writes the shared ContractsCollection. onCreate takes the cached collection, adds
 * the fragments and requests the server copy. A non-empty server reply replaces the collection and
 * tells each fragment to redisplay it. Fragments report completion through changeView; submit is
 * enabled only while all three flags are true. submit() and onDestroy first have every fragment
 * save its fields into the collection, then store it in the data cache; submit() then also sends
 * it.
 */
package com.gartedor.lc.activity.kong;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.LoanNextTabActivity;
import com.gartedor.lc.activity.LoanReqInfoBaseActivity;
import com.gartedor.lc.activity.fragment.ContactCompanyFramgent;
import com.gartedor.lc.activity.fragment.ContactInfoFramgent;
import com.gartedor.lc.activity.fragment.ContactOtherFramgent;
import com.gartedor.lc.activity.fragment.ContactsInf;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.ContractsRequestPro;
import com.gartedor.lc.http.protocol.ContractsSubmitPro;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.model.ContactsInfo;
import com.gartedor.lc.model.ContactsOther;
import com.gartedor.lc.model.ContactsWork;
import com.gartedor.lc.model.ContractsCollection;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.ContactsDialog;
import com.gartedor.lc.view.SkScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends LoanReqInfoBaseActivity implements View.OnClickListener, HttpCallBack {

	private ImageView baseContactRightArrow,companyContactRightArrow,otherContactRightArrow;
	private Button submit;
	private RelativeLayout contactInfoTV,contactCompanyTV,contactOtherTV;
	/**
	 * List order 0, 1, 2 is the section index used by changeViewShow, getImageView, changeView and
	 * submitMap.
	 */
	private List<ContactsInf> frageList=new ArrayList<>();
	private ContractsCollection collection;
	/**
	 * Per-section completion flags, keyed by the same 0 to 2 indexes.
	 */
	private Map<Integer, Boolean> submitMap=new HashMap<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// May be null when nothing is cached; getContractsCollection then builds a default one.
		collection=MyApplication.getDataCache().get(ContractsCollection.class);
		submit=(Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// The button is measured before layout so its height is known here; the scroll view gets
		// that height plus the vertical margins.
		submit.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		RelativeLayout.LayoutParams submitLp=(RelativeLayout.LayoutParams) submit.getLayoutParams();
		((SkScrollView)findViewById(R.id.contactSkScrollView)).setViewHeight((submit.getMeasuredHeight()+submitLp.topMargin+submitLp.bottomMargin));
		// All sections start incomplete, so submit stays disabled until each one reports true.
		submitMap.put(0, false);
		submitMap.put(1, false);
		submitMap.put(2, false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		frageList.add(new ContactInfoFramgent());
		ft.add(R.id.contactInfoLL, frageList.get(0).setParent(findViewById(R.id.contactInfoLL), 3));

		frageList.add(new ContactCompanyFramgent());
		ft.add(R.id.contactCompanyLL, frageList.get(1).setParent(findViewById(R.id.contactCompanyLL), 0));

		frageList.add(new ContactOtherFramgent());
		ft.add(R.id.contactOtherLL, frageList.get(2).setParent(findViewById(R.id.contactOtherLL), 0));
		ft.commit();
		contactInfoTV=(RelativeLayout) findViewById(R.id.contactInfoTV);
		contactInfoTV.setOnClickListener(this);
		contactCompanyTV=(RelativeLayout) findViewById(R.id.contactCompanyTV);
		contactCompanyTV.setOnClickListener(this);
		contactOtherTV=(RelativeLayout) findViewById(R.id.contactOtherTV);
		contactOtherTV.setOnClickListener(this);
		baseContactRightArrow=(ImageView) findViewById(R.id.baseContactRightArrow);
		companyContactRightArrow=(ImageView) findViewById(R.id.companyContactRightArrow);
		otherContactRightArrow=(ImageView) findViewById(R.id.otherContactRightArrow);
		// The reply arrives in onSuccess as a ContractsRequestPro.
		getDateFromNet();
		// The submit button is hidden when LoanOpHelper.submitButtonHide(8L) returns true.
		if (LoanOpHelper.submitButtonHide(8L)) {
			submit.setVisibility(View.GONE);
		}
	}

	private void getDateFromNet() {
		getQdailyNetwork().getContactsMethod(new HttpResonseHandler(this, new ContractsRequestPro()), AppData.appLendRequestId.get());
	}

	/**
	 * Builds or repairs the collection so it has at least two lineal entries and one each of work
	 * and other; for example, a lineal list of one gets a second blank entry, and longer lists are
	 * left as they are.
	 */
	public ContractsCollection getContractsCollection(){
		if (collection==null) {
			collection = new ContractsCollection();
			List<ContactsInfo> info = new ArrayList<>();
			info.add(new ContactsInfo());
			info.add(new ContactsInfo());
			collection.setLinealItems(info);
			List<ContactsWork> work = new ArrayList<>();
			work.add(new ContactsWork());
			collection.setWorkItems(work);
			List<ContactsOther> other = new ArrayList<>();
			other.add(new ContactsOther());
			collection.setOtherItems(other);
		}else {
			List<ContactsInfo> info= collection.getLinealItems();
			List<ContactsWork> work=collection.getWorkItems();
			List<ContactsOther> other=collection.getOtherItems();
			if (info==null){
				info = new ArrayList<ContactsInfo>();
				collection.setLinealItems(info);
			}
			if (info.size()==0) {
				info.add(new ContactsInfo());
				info.add(new ContactsInfo());
			}
			if(info.size()==1){
				info.add(new ContactsInfo());
			}
			if (work==null){
				work = new ArrayList<ContactsWork>();
				collection.setWorkItems(work);
			}
			if(work.size()==0){
				work.add(new ContactsWork());
			}
			if (other==null){
				other = new ArrayList<ContactsOther>();
				collection.setOtherItems(other);
			}
			if(other.size()==0){
				other.add(new ContactsOther());
			}
		}
		return collection;
	}

	private void submit() {
		// Fragments write their fields into the collection before the timing fields are set and it
		// is saved and sent.
		for (ContactsInf contact : frageList) {
			contact.saveData();
		}
		collection.setStartTime(TimerService.getTime(MyApplication.getTimeService().contactStartTime));
		collection.setFamilyTime(TimerService.getTime(MyApplication.getTimeService().contactFamilyTime));
		collection.setOccupationTime(TimerService.getTime(MyApplication.getTimeService().contactOccupationTime));
		collection.setOtherTime(TimerService.getTime(MyApplication.getTimeService().contactOtherTime));
		// The collection is stored locally before the request, so the entered data is kept even if
		// the submit fails.
		MyApplication.getDataCache().save(collection);
		showProgress();
		getQdailyNetwork().submitContactsMethod(
				new HttpResonseHandler(this, new ContractsSubmitPro()),
				collection);
	}

	@Override
	public void onClick(View arg0) {
		if (!SynchOnClick.doubleClick()) {
			switch (arg0.getId()) {
				case R.id.submit:
					submit();
					break;
				case R.id.contactInfoTV:
					changeViewShow(0);
					break;
				case R.id.contactCompanyTV:
					changeViewShow(1);
					break;
				case R.id.contactOtherTV:
					changeViewShow(2);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 展开联系人界面
	 */
	private void changeViewShow(int position) {
		// Clicks are ignored while any section is still animating.
		for (int i = 0; i < frageList.size(); i++) {
			if (frageList.get(i).getAnimationWarper().isAnimating()) {
				return;
			}
		}
		for (int i = 0; i < frageList.size(); i++) {
			if (position == i) {
				// Example: tapping section 1 while it is open closes it; every other section is
				// always closed.
				frageList.get(i).changeShowHide(!frageList.get(i).isShown(), getImageView(i), i);
			}else {
				frageList.get(i).changeShowHide(false, getImageView(i), i);
			}
		}
	}

	private ImageView getImageView(int position){
		ImageView img=null;
		switch (position) {
			case 0:
				img=baseContactRightArrow;
				break;
			case 1:
				img=companyContactRightArrow;
				break;
			case 2:
				img=otherContactRightArrow;
				break;
			default:
				// Any other index falls back to the arrow of the "other" section.
				img=otherContactRightArrow;
				break;
		}
		return img;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse rsp, String json) {
		closeProgress();
		// A load reply replaces the collection only when it has lineal items; otherwise the
		// current data stays.
		if (rsp instanceof ContractsRequestPro) {
			ContractsRequestPro pro=(ContractsRequestPro) rsp;
			if (pro.contractsCollection!=null) {
				if (pro.contractsCollection.getLinealItems()!=null&&pro.contractsCollection.getLinealItems().size()>0) {
					collection=pro.contractsCollection;
					MyApplication.getDataCache().save(collection);
					for (ContactsInf contact : frageList) {
						// Each fragment redisplays from the new collection.
						contact.setData();
					}
					return;
				}
			}
		} else if (rsp instanceof ContractsSubmitPro) {
			// A successful submit leaves this screen.
			gotoMain();
		}
	}

	/**
	 * 跳转到主页
	 */
	private void gotoMain() {
		// Before finishing, the static currentPageChange field is set to 0.
		LoanNextTabActivity.currentPageChange=0;
		finish();
	}

	@Override
	public void onFailure(int statusCode, String error_msg, BaseResponse rsp) {
		// The progress indicator is closed before the base class handles the failure.
		closeProgress();
		super.onFailure(statusCode, error_msg, rsp);
	}

	@Override
	public void onFinish() {
		
	}

	/**
	 * 修改联系人界面完成状态等
	 */
	public void changeView(int position, boolean flag){
		switch (position) {
			case 0:
				// flag true shows the green background and the finished arrow; section 0 uses the
				// unfolded arrow images, the others the plain ones.
				contactInfoTV.setBackgroundColor(getResources().getColor(flag?R.color.contact_green_color:R.color.contact_red_color));
				baseContactRightArrow.setImageResource((flag?R.drawable.contact_arrow_finish_unfolded:R.drawable.contact_arrow_unfolded));
				break;
			case 1:
				contactCompanyTV.setBackgroundColor(getResources().getColor(flag?R.color.contact_green_color:R.color.contact_red_color));
				companyContactRightArrow.setImageResource((flag?R.drawable.contact_arrow_finish:R.drawable.contact_arrow));
				break;
			case 2:
				contactOtherTV.setBackgroundColor(getResources().getColor(flag?R.color.contact_green_color:R.color.contact_red_color));
				otherContactRightArrow.setImageResource((flag?R.drawable.contact_arrow_finish:R.drawable.contact_arrow));
				break;
			default:
				break;
		}
		submitMap.put(position, flag);
		// The loop stops at the first false flag with submit disabled; submit stays enabled only
		// if every flag is true.
		for (Boolean submited : submitMap.values()) {
			if (!submited) {
				submit.setEnabled(false);
				break;
			}else {
				submit.setEnabled(true);
			}
		}
	}

	/**
	 * Static so that other screens can open the centered contact picker dialog with its window
	 * animation and pass in a listener.
	 */
	public static void createContactDialog(Context context,ContactsDialog.ContactsSelectListener contactsSelectListener) {
		ContactsDialog contactsDialog = new ContactsDialog(context);
		contactsDialog.setContactsSelectListener(contactsSelectListener);
		Window dialogWindow = contactsDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.CityDialogAnimation);
		contactsDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Fields are saved into the collection, and the collection into the cache, whenever the
		// screen is destroyed.
		for (ContactsInf contact : frageList) {
			contact.saveData();
		}
		MyApplication.getDataCache().save(collection);
		super.onDestroy();
	}
}
