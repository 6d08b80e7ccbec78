package com.gartedor.lc.model;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.CreditInvestigationActivity;
import com.gartedor.lc.activity.PeopleSalaryActivity;
import com.gartedor.lc.activity.PhotoUploadStartActivity;
import com.gartedor.lc.activity.SalaryActivity;
import com.gartedor.lc.activity.kong.ContactsActivity;
import com.gartedor.lc.activity.kong.IdentityInfoActivity;
import com.gartedor.lc.activity.kong.LoanActivity;
import com.gartedor.lc.activity.kong.OccupationInfoActivity;
import com.gartedor.lc.activity.kong.OccupationInfoHXActivity;
import com.gartedor.lc.activity.kong.PhoneOperatorsActivity;
import com.gartedor.lc.activity.kong.TaobaoAuthActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料项辅助：状态文字和颜色、两个宫格的列表、资料类型对应的界面
 */
public class LoanOpHelper {

	/** 宫格列数，最后一行用 101 占位补齐 */
	private static final int COLUMNS = 3;

	/** 附件类型 9~19 的图标 */
	private static final int[] PIC_ICONS = { R.drawable.icon_pic_identity, R.drawable.icon_pic_live,
			R.drawable.icon_pic_job, R.drawable.icon_pic_operate, R.drawable.icon_pic_house,
			R.drawable.icon_pic_address, R.drawable.icon_pic_more, R.drawable.icon_pic_married,
			R.drawable.icon_pic_children, R.drawable.icon_pic_security, R.drawable.icon_pic_education };

	/** 以下由 getStatusText 设置 */
	public String statusText;
	/**
	 * These fields are overwritten on every getStatusText call, so a helper shared across rows
	 * holds only the last status.
	 */
	public int statusBackGround;
	public int statuscolor;
	public String loanh5Message;

	public static class LoanOp {
		public String name;
		public Class<?> clazz;
		public int iconId;

		LoanOp(String name, Class<?> clazz, int iconId) {
			this.name = name;
			this.clazz = clazz;
			this.iconId = iconId;
		}
	}

	/**
	 * A status with no case shows as not finished. Status 1 also gets the red style, and other
	 * unknown codes the gray one.
	 */
	public void getStatusText(int status) {
		switch (status) {
		case 2:
			statusText = "已提交";
			loanh5Message = "已提交，请耐心等待审核";
			break;
		case 3:
			statusText = "已完成";
			loanh5Message = "已完成";
			break;
		case 4:
			statusText = "未通过";
			loanh5Message = "未通过审核，请重新提交";
			break;
		case 5:
			statusText = "审核中";
			loanh5Message = "正在审核中，请耐心等待";
			break;
		case 6:
			statusText = "已认证";
			loanh5Message = "已认证完成";
			break;
		case 7:
			statusText = "已上传";
			loanh5Message = "已上传完成，请等待客户经理与您联系";
			break;
		case 8:
			// 线下提交（2、20、13）
			statusText = "线下提交";
			loanh5Message = "已选择线下提交，请联系您的客户经理";
			break;
		case 9:
			statusText = "获取失败";
			loanh5Message = "获取失败，请重新提交";
			break;
		default:
			statusText = "未完成";
			loanh5Message = "尚未完成";
			break;
		}
		// Color is chosen apart from the text: 1, 4 and 7 are red, 3, 6 and 8 are blue, and
		// everything else is gray, e.g. 2 and 5.
		if (status == 1 || status == 4 || status == 7) {
			statuscolor = R.color.gridview_status_147;
			statusBackGround = R.drawable.loan_statue_red_shap;
		} else if (status == 3 || status == 6 || status == 8) {
			statuscolor = R.color.gridview_status_368;
			statusBackGround = R.drawable.loan_statue_blue_shap;
		} else {
			statuscolor = R.color.gridview_status_other;
			statusBackGround = R.drawable.loan_statue_gray_shap;
		}
	}

	/** 填写资料：附件以外的资料项 */
	public List<LoanOperation> initListTab1(List<LoanOperation> list) {
		return initList(list, false);
	}

	/** 上传附件：类型 9~19 */
	public List<LoanOperation> initListTab2(List<LoanOperation> list) {
		return initList(list, true);
	}

	private List<LoanOperation> initList(List<LoanOperation> list, boolean pic) {
		List<LoanOperation> group = new ArrayList<LoanOperation>();
		for (LoanOperation op : list) {
			if (isPic(op.getDetailType()) == pic) {
				group.add(op);
			}
		}
		// Pad with placeholder type 101 up to a multiple of three. For example, 7 items become 9,
		// and an empty list stays empty.
		while (group.size() % COLUMNS != 0) {
			group.add(new LoanOperation(101));
		}
		return group;
	}

	/**
	 * Attachment types run from 9 to 19 inclusive. This range also indexes PIC_ICONS, so change
	 * both together.
	 */
	private static boolean isPic(long detailType) {
		return detailType >= 9 && detailType <= 19;
	}

	/** 资料类型对应的名称、界面和图标；未知类型返回 null */
	public static LoanOp getLoanOp(long detailType) {
		switch ((int) detailType) {
		case 1:
			return new LoanOp("征信报告", CreditInvestigationActivity.class, R.drawable.icon_loan_credit);
		case 2:
			return new LoanOp("工资流水", SalaryActivity.class, R.drawable.icon_loan_salary);
		case 3:
			return new LoanOp("淘宝认证", TaobaoAuthActivity.class, R.drawable.icon_loan_taobao);
		case 4:
			return new LoanOp("运营商认证", PhoneOperatorsActivity.class, R.drawable.icon_loan_operate);
		case 5:
			return new LoanOp("个人信息", IdentityInfoActivity.class, R.drawable.icon_loan_identity);
		case 6:
			return new LoanOp("借款需求", LoanActivity.class, R.drawable.icon_loan_demand);
		case 7:
			// 上班族（职业性质 1）填写单位信息，经营者填写经营信息
			User user = UserManager.getInstance(MyApplication.getInstance()).getUser(AppData.userId.get());
			// The null check runs before == 1 so a missing value is never unboxed.
			boolean worker = user != null && user.getOccupationNature() != null && user.getOccupationNature() == 1;
			return new LoanOp("职业信息", worker ? OccupationInfoHXActivity.class : OccupationInfoActivity.class,
					R.drawable.icon_loan_profession);
		case 8:
			return new LoanOp("联系人信息", ContactsActivity.class, R.drawable.icon_loan_contacts);
		case 20:
			return new LoanOp("常用流水", PeopleSalaryActivity.class, R.drawable.icon_loan_bank);
		default:
			if (isPic(detailType)) {
				// The icon index is the type minus 9, e.g. type 12 takes PIC_ICONS[3]. The name
				// comes from the detail type map.
				return new LoanOp(ItemCodeManager.getDetailTypeMap().get(detailType), PhotoUploadStartActivity.class,
						PIC_ICONS[(int) detailType - 9]);
			}
			return null;
		}
	}

	/** 申请已在审核，或该项已提交不可再改时，隐藏提交按钮 */
	public static boolean submitButtonHide(long detailType) {
		// With no cached collection, nothing is known yet, so the button stays visible.
		LoanOperationCollection collection = MyApplication.getDataCache().get(LoanOperationCollection.class);
		if (collection == null) {
			return false;
		}
		if (collection.getState() == 3 || collection.getState() == 4) {
			return true;
		}
		// The lookup relies on LoanOperation equality by detailType alone, so a bare probe finds
		// the real item.
		int index = collection.getItems().indexOf(new LoanOperation(detailType));
		// A type absent from the collection keeps its button.
		if (index < 0) {
			return false;
		}
		// 1 未完成、4 未通过、9 获取失败 可以重新提交
		int status = collection.getItems().get(index).getDetailStatus();
		// The button hides for 2, 3, 5 to 8, and any higher code except 9. It stays for 0 and
		// negative codes.
		return status > 1 && status != 4 && status != 9;
	}
}
