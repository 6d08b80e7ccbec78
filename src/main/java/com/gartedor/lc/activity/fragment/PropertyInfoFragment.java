/*
 * Edits the property part of an IdentityInfo held by the host IdentityInfoActivity: house and car
 * ownership types, their monthly repayments, car brand and year, and credit card count and limit.
 * onCreateView finds the views, registers them with the activity's value injector and then fills
 * them from the info. saveData writes the fields back into the same object and keeps only the
 * fields that apply to each chosen code. Unused numbers get -1 and the unused brand gets "".
 */
package com.gartedor.lc.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.IdentityInfoActivity;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.model.IdentityInfo;
import com.gartedor.lc.util.Number2TextWatcher;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;

public class PropertyInfoFragment extends IdentityFragment
{
  /**
   * Both selectors hold a numeric code; code 3 shows the repayment rows and code 2 on the car
   * selector shows only brand and year.
   */
  private SMutilSelectorView lendHousePropertyType;
  private SEditText lendHouseMonthlyRepay;
  private SMutilSelectorView lendCarPropertyType;
  private SEditText lendCarMonthlyRepay;
  private SEditText carBrand;
  private SEditText yearOfFactoryDate;
  private SEditText bankSumOfCreditCard;
  private SEditText maxAmountOfCreditCard;
  /**
   * Layout rows and divider lines for the repayment fields, made visible in setData when the saved
   * code is 3.
   */
  private LinearLayout lendHouseMonthlyRepayLinear;
  private LinearLayout lendCarMonthlyRepayLinear;
  private View lendHouseMonthlyRepayLine;
  private View lendCarMonthlyRepayLine;
  /**
   * Obtained in controlTheView, so it is null until findView has run.
   */
  private SubmitValueInject submitValueInject;
  /**
   * Shared object from the activity; saveData writes into it in place.
   */
  private IdentityInfo indentityInfo;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.mainView = inflater.inflate(R.layout.fragment_propertyinfo, null);
    // Timing is started with the activity and this fragment's class before any view is set up.
    MyApplication.getTimeService().startTime(this.activity, PropertyInfoFragment.class);
    // findView must come first: it calls controlTheView, which sets submitValueInject, and setData
    // uses it at once.
    findView();
    setData();
    return this.mainView;
  }
  
  @Override
  public void findView()
  {
    this.lendHousePropertyType = ((SMutilSelectorView)this.mainView.findViewById(R.id.lend_house_property_type));
    this.lendHouseMonthlyRepay = ((SEditText)this.mainView.findViewById(R.id.lend_house_monthly_repay));
    // Number2TextWatcher is attached to the two repayment fields and the card limit, not to the
    // card count or the factory year.
    this.lendHouseMonthlyRepay.addTextChangedListener(new Number2TextWatcher());
    this.lendCarPropertyType = ((SMutilSelectorView)this.mainView.findViewById(R.id.lend_car_property_type));
    this.lendCarMonthlyRepay = ((SEditText)this.mainView.findViewById(R.id.lend_car_monthly_repay));
    this.lendCarMonthlyRepay.addTextChangedListener(new Number2TextWatcher());
    this.carBrand = ((SEditText)this.mainView.findViewById(R.id.carBrand));
    this.yearOfFactoryDate = ((SEditText)this.mainView.findViewById(R.id.year_of_factory_date));
    this.bankSumOfCreditCard = ((SEditText)this.mainView.findViewById(R.id.bank_sum_of_credit_card));
    this.maxAmountOfCreditCard = ((SEditText)this.mainView.findViewById(R.id.max_amount_of_credit_card));
    this.maxAmountOfCreditCard.addTextChangedListener(new Number2TextWatcher());
    this.lendHouseMonthlyRepayLinear = ((LinearLayout)this.mainView.findViewById(R.id.lend_house_monthly_repay_linear));
    this.lendCarMonthlyRepayLinear = ((LinearLayout)this.mainView.findViewById(R.id.lend_car_monthly_repay_linear));
    this.lendHouseMonthlyRepayLine = this.mainView.findViewById(R.id.lend_house_monthly_repay_line);
    this.lendCarMonthlyRepayLine = this.mainView.findViewById(R.id.lend_car_monthly_repay_line);
    
    // Loads the house codes into the selector; setTextHint gives its label and placeholder.
    this.lendHousePropertyType.initListView(ItemCodeManager.getLendHousePropertyType(), 1);
    this.lendHousePropertyType.setTextHint("本市房产", "请选择");
    this.lendHousePropertyType.bindView(3, this.mainView.findViewById(R.id.lend_house_monthly_repay), this.mainView.findViewById(R.id.lend_house_monthly_repay_linear), this.mainView.findViewById(R.id.lend_house_monthly_repay_line));
    
    this.lendCarPropertyType.initListView(ItemCodeManager.getLendCarPropertyType(), 1);
    this.lendCarPropertyType.setTextHint("车产", "请选择");
    // For car code 2 the selector is bound to the brand and year rows, lines and fields only.
    this.lendCarPropertyType.bindView(2, this.mainView.findViewById(R.id.carBrand_linear), this.mainView.findViewById(R.id.cardBrand_line), this.mainView.findViewById(R.id.year_of_factory_date_linear), this.mainView.findViewById(R.id.year_of_factory_date_line), this.mainView.findViewById(R.id.carBrand), this.mainView.findViewById(R.id.year_of_factory_date));
    
    // Car code 3 binds the same brand and year views plus the repayment field, row and line,
    // matching the fields saveData keeps for each code.
    this.lendCarPropertyType.bindView(3, this.mainView.findViewById(R.id.carBrand_linear), this.mainView.findViewById(R.id.cardBrand_line), this.mainView.findViewById(R.id.year_of_factory_date_linear), this.mainView.findViewById(R.id.year_of_factory_date_line), this.mainView.findViewById(R.id.carBrand), this.mainView.findViewById(R.id.year_of_factory_date), this.mainView.findViewById(R.id.lend_car_monthly_repay), this.mainView.findViewById(R.id.lend_car_monthly_repay_linear), this.mainView.findViewById(R.id.lend_car_monthly_repay_line));
    
    
    // Both calls need every view found above, so they come last.
    setResponseable();
    controlTheView();
  }
  
  private void setResponseable() {
    MLinearLayout parentLayout = (MLinearLayout)this.mainView.findViewById(R.id.parentLayout);
    // Passes the lines and arrows of the two selectors, along with the activity's
    // started-from-message flag.
    parentLayout.setReadySubmit(getClass(), null, 0, this.activity.getIsStartedFromMesgAct(), new View[] { this.lendHousePropertyType
      .getLine(), this.lendHousePropertyType.getArrow(), this.lendCarPropertyType.getLine(), this.lendCarPropertyType.getArrow() });
  }
  

  @Override
  public void setData()
  {
    // All the programmatic fills below sit between switchOff and switchOn on the same injector.
    this.submitValueInject.switchOff();
    this.indentityInfo = ((IdentityInfoActivity)this.activity).getIdentityInfo();
    

    // The int code becomes its text form, for example 3 becomes "3".
    this.lendHousePropertyType.setCode(this.indentityInfo.housePropertyType+ "");
    this.lendCarPropertyType.setCode(this.indentityInfo.carPropertyType+ "");
    
    // Repayment rows are only made visible for code 3. They are never hidden
    // here and rely on the layout default.
    if (this.indentityInfo.housePropertyType == 3)
    {
      this.lendHouseMonthlyRepayLinear.setVisibility(View.VISIBLE);
      this.lendHouseMonthlyRepayLine.setVisibility(View.VISIBLE);
      this.lendHouseMonthlyRepay.setText(ParseTool.flaterNum(this.indentityInfo.houseMonthlyRepay));
    }
    if (this.indentityInfo.carPropertyType == 3)
    {
      this.lendCarMonthlyRepayLinear.setVisibility(View.VISIBLE);
      this.lendCarMonthlyRepayLine.setVisibility(View.VISIBLE);
      this.lendCarMonthlyRepay.setText(ParseTool.flaterNum(this.indentityInfo.carMonthlyRepay));
    }
    
    // Brand, year and the credit card fields are filled whatever the car code is.
    this.carBrand.setText(this.indentityInfo.carBrand);
    this.yearOfFactoryDate.setText(ParseTool.flaterNum(this.indentityInfo.factoryYear));
    this.bankSumOfCreditCard.setText(ParseTool.flaterNum(this.indentityInfo.creditCardCount));
    this.maxAmountOfCreditCard.setText(ParseTool.flaterNum(this.indentityInfo.creditCardMaxAmount));
    
    this.submitValueInject.switchOn();
  }
  

  @Override
  public String saveData()
  {
    // The credit card values are parsed first but written to the info last; neither depends on the
    // property codes.
    int creditCardCount = ParseTool.ParseIntegerNeg(this.bankSumOfCreditCard.getText().toString());
    double creditCardMaxAmount = ParseTool.ParseDoubleNeg(this.maxAmountOfCreditCard.getText().toString());
    this.indentityInfo.housePropertyType = this.lendHousePropertyType.getCodeInt();
    this.indentityInfo.carPropertyType = this.lendCarPropertyType.getCodeInt();
    
    // Only house code 3 keeps a repayment; any other code, for example 1, stores -1.0.
    if (this.lendHousePropertyType.getCodeInt() == 3) {
      this.indentityInfo.houseMonthlyRepay = ParseTool.ParseDoubleNeg(this.lendHouseMonthlyRepay.getText().toString());
    } else {
      this.indentityInfo.houseMonthlyRepay = -1.0D;
    }
    if (this.lendCarPropertyType.getCodeInt() == 3)
    {
      this.indentityInfo.carMonthlyRepay = ParseTool.ParseDoubleNeg(this.lendCarMonthlyRepay.getText().toString());
      this.indentityInfo.carBrand = this.carBrand.getText().toString();
      this.indentityInfo.factoryYear = ParseTool.ParseIntegerNeg(this.yearOfFactoryDate.getText().toString());
    }
    else if (this.lendCarPropertyType.getCodeInt() == 2) {
      this.indentityInfo.carBrand = this.carBrand.getText().toString();
      this.indentityInfo.factoryYear = ParseTool.ParseIntegerNeg(this.yearOfFactoryDate.getText().toString());
      this.indentityInfo.carMonthlyRepay = -1.0D;
    } else {
      this.indentityInfo.carBrand = "";
      this.indentityInfo.factoryYear = -1;
      this.indentityInfo.carMonthlyRepay = -1.0D;
    }
    
    this.indentityInfo.creditCardCount = creditCardCount;
    this.indentityInfo.creditCardMaxAmount = creditCardMaxAmount;
    
    // Always returns null once the values are written.
    return null;
  }
  

  private void controlTheView()
  {
    // Injector number 2 comes from the activity; each key given to addObserver matches the
    // IdentityInfo field name that the view edits.
    this.submitValueInject = ((IdentityInfoActivity)this.activity).getSubmitValueInject(2);
    this.submitValueInject.addObserver("housePropertyType", this.lendHousePropertyType);
    this.submitValueInject.addObserver("houseMonthlyRepay", this.lendHouseMonthlyRepay);
    this.submitValueInject.addObserver("carPropertyType", this.lendCarPropertyType);
    this.submitValueInject.addObserver("carMonthlyRepay", this.lendCarMonthlyRepay);
    this.submitValueInject.addObserver("carBrand", this.carBrand);
    this.submitValueInject.addObserver("factoryYear", this.yearOfFactoryDate);
    this.submitValueInject.addObserver("creditCardCount", this.bankSumOfCreditCard);
    this.submitValueInject.addObserver("creditCardMaxAmount", this.maxAmountOfCreditCard);
  }
}
