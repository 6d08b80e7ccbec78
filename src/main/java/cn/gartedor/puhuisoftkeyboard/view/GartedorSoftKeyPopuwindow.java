package cn.gartedor.puhuisoftkeyboard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cn.gartedor.puhuisoftkeyboard.R;

/**
 * 按键盘 弹出框口 借鉴 可以从新定义里面的button 布局.
 */
@SuppressLint("NewApi")
public class GartedorSoftKeyPopuwindow extends PopupWindow implements  View.OnFocusChangeListener,View.OnTouchListener {
	
	/** 字母是否大写 点击shiftEvent的时候切换. */
	private boolean mIsUpperCase=false;
	
	/** 是否需要随机键盘. */
	private boolean isRundom=false;

	/** 确定后的回调的事件. */
	private ISoftKeyBoardConfigListener configListener;
	
	/** 上下文Context. */
	private  Context mContext;
	
	/** TranslationY 的数值. */
	private int translationY;
	
	/** 绑定的edit. */
	private EditText softKeyEditText;
	
	/** 屏幕的高度. */
	private int height;

	/** 最外层的view（activity中最外层的view即可 如需要 一起移除的 情况下 请将该方法写在Activity生命周期的最先方法里面）. */
	private View activityView;
	
	/** 外层的帧布局. */
	private FrameLayout rootFrameView;

	/** 根布局.
	 * 三个view的基类 主要是使三个子布局相互切换
	 */
	private View rootView;
	

	/** 字母布局. */
	private View letterView;
	
	/** 字母布局. */
	private SoftLetterLayout letterLayout;
	
	/** 数字布局. */
	private View numberView;
	
	/** 数字布局. */
	private SoftNumberLayout numberLayout;
	
	/** 符号布局. */
	private View signView;
	
	/** 符号布局. */
	private SoftSignLayout signLayout;

	/**
	 * 输入的模式 Letter  表示字母模式 
	 *           Number  表示数字模式（没有字母）
	 *           Sign    表示符号模式（只有没有数字默认只有符号 ）
	 *           Letter_number 表示字母和数字模式（只有没有符号）.
	 */
	public enum InputTypeEnum {
		/** The Letter. */
		Letter,
		/** The Number. */
		Number,
		/** The Sign. */
		Sign,
		/** The Letter_number. */
		Letter_number
	}

	/** 用户选择的键盘. */
	protected InputTypeEnum userChooiceInputEnum =InputTypeEnum.Letter;

	
	/**
	 * 输入框 传入 activity的上下文 软键盘事件点击确定的回调
	 *
	 * @param configListener the config listener
	 * @param mContext 这里是activity上下文
	 */
@SuppressWarnings("deprecation")
public GartedorSoftKeyPopuwindow(ISoftKeyBoardConfigListener configListener,Context mContext)
{
    this.configListener=configListener;
    this.mContext=mContext;
 	// The context must be an Activity; any other Context makes this cast throw.
	// The first child of the content frame is the view that gets shifted up so the edit stays
	// visible, so setContentView must already have run.
	activityView = ((ViewGroup) ((Activity) mContext)
			.findViewById(android.R.id.content)).getChildAt(0);
	if (activityView==null) {
		throw  new NullPointerException("你在逗我么? activityView  为空啊。我要用最外层的视图View ");
	}
    rootView=((Activity) mContext).getLayoutInflater().inflate(R.layout.gartedor_keyboard_main, null);
	int rootFrameID=R.id.gartedor_keyboard_main_layout;
	checkId(rootFrameID);
    rootFrameView=(FrameLayout)rootView.findViewById(rootFrameID);
    
    //进行不同布局的加载
   //加载字母布局
    letterView=((Activity) mContext).getLayoutInflater().inflate(R.layout.gartedor_keyboard_letter, null);
    letterLayout=(SoftLetterLayout)letterView.findViewById(R.id.gartedor_keyboard_letter_layout);
    letterLayout.buildingPopuwindow(this);
    // Measuring with 0,0 (unspecified) gives the letter layout a measured height before it is
    // shown, which show() uses to work out the overlap.
    letterView.measure(0, 0);
    letterLayout.setIletterEventCallBack(new letterEventCallBack());

    //加载数字布局
    numberView=((Activity) mContext).getLayoutInflater().inflate(R.layout.gartedor_keyboard_num, null);
    numberLayout=(SoftNumberLayout)numberView.findViewById(R.id.gartedor_keyboard_number_layout);
    numberLayout.buildingPopuwindow(this);
    numberLayout.INumberEventCallBack(new numberEventCallBack());
    
  //加载符号布局
    signView=((Activity) mContext).getLayoutInflater().inflate(R.layout.gartedor_keyboard_sign, null);
    signLayout=(SoftSignLayout)signView.findViewById(R.id.gartedor_keyboard_sign_layout);
    signLayout.buildingPopuwindow(this);
    signLayout.ISignEventCallBack(new signEventCallBack());
    
	   // All three layouts sit in one FrameLayout, and showKeyPad leaves exactly one of them
	   // VISIBLE.
	   rootFrameView.addView(letterView);
	   rootFrameView.addView(numberView);
	   rootFrameView.addView(signView);

    //设置键盘View
    setContentView(rootView);
    initPopuwindow();
}


/**
 * 绑定EditText 并监听其触摸和焦点变化事件.
 *
 * @param softKeyEdit the new bind edit
 */

public void bindEdit(EditText softKeyEdit) {
	if (softKeyEdit==null) {
		throw  new NullPointerException("你在逗我么? 没有EditText 为什么要调用软键盘 ");
	}
	softKeyEditText = softKeyEdit;
	// The touch listener returns false, so the EditText still handles the touch and places its
	// cursor.
	softKeyEditText.setOnTouchListener(this);
	softKeyEditText.setOnFocusChangeListener(this);
}

/**
 * 检查EditText.
 */
private void checEditText()
{
	if (softKeyEditText==null) {
		throw  new NullPointerException("你在逗我么? 没有绑定EditText 为什么要调用软键盘           没有绑定EditText 为什么要调用软键盘                    没有绑定EditText 为什么要调用软键盘 没有绑定EditText 为什么要调用软键盘 ");
	}	
}

	/**
	 * 根据enumInput的状态来 选择软键盘.
	 *
	 * @param enumInput 选择模式
	 */
	public void setInputType(InputTypeEnum enumInput) {
		userChooiceInputEnum = enumInput;
		// This redraws the chosen layout right away, so setRundom should be called before it if
		// the first letter layout is to be random.
		showKeyPad(enumInput);
		
	}
	
	/**
	 * 是否随机.
	 *
	 * @param isRundom the new rundom
	 */
	public void setRundom(boolean isRundom)
	{
		this.isRundom=isRundom;
	}

	/**
	 * 根据enumInput的状态来 选择软键盘.
	 *
	 * @param enumInput 选择模式
	 */
	protected void showKeyPad(InputTypeEnum enumInput) {
		if (enumInput == InputTypeEnum.Letter) {
			// The letter keys are relabelled on every show, so a random layout is reshuffled each
			// time.
			letterLayout.initKeypadLetter( mIsUpperCase,isRundom());
			letterView.setVisibility(View.VISIBLE);
			numberView.setVisibility(View.GONE);
			signView.setVisibility(View.GONE);
		} else if (enumInput == InputTypeEnum.Number
				|| enumInput == InputTypeEnum.Letter_number) {
			numberLayout.initKeypadNum(enumInput);
			letterView.setVisibility(View.GONE);
			numberView.setVisibility(View.VISIBLE);
			signView.setVisibility(View.GONE);
		} else if (enumInput == InputTypeEnum.Sign) {
			 // Sign mode always reopens on its first page.
			 signLayout.setmIsFirstSignPage(true);
			 signLayout.initKeypadSign();
			 letterView.setVisibility(View.GONE);
			 numberView.setVisibility(View.GONE);
			 signView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化主键盘.
	 */
	private void initPopuwindow()
	{	
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//dp转像素
		setHeight(ConvertUtils.dip2px(mContext, 220));
		//透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
	
		
		// 设置弹出窗体可触摸
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		//监听关闭
	    setOnDismissListener(new OnDismissListener() {
		@Override
		public void onDismiss() {
             System.out.println("-------------onDims");
		      close();
		}
		});
		WindowManager wm = ((Activity)mContext).getWindowManager();
		// The full display height, read once at construction; a rotation later leaves it stale.
		height = wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 向输入框添加文字.
	 *
	 * @param input the input
	 */
	public void addInputText(String input)
	{
		// Text goes in at the selection start; if a range is selected it is not replaced.
		int index = softKeyEditText.getSelectionStart();//获取光标所在位置
		Editable editable = softKeyEditText.getText();
		editable.insert(index, input);
	}
	

	/**
	 * 键盘点击完成调用监听器 回调事件.
	 */
	 protected  void callBack()
	 {
         // The window is closed before the listener is called, so the callback runs with the
         // activity view already sliding back.
         close();
		 if (configListener!=null) {
			 configListener.softKeyBoardCallBack();
		}
	 }
	 
		/**
		 * 删除光标前的一个字符.
		 */
		protected void deleteText()
		{
			// Nothing is deleted when the text is empty or the cursor is at position 0.
			if (!TextUtils.isEmpty(softKeyEditText.getText().toString())&&getEditTextCursorIndex()>=1) {
				softKeyEditText.getText().delete(getEditTextCursorIndex()-1, getEditTextCursorIndex());
			}
		}
		
		/**
		 * 获取光标位置.
		 *
		 * @return the edit text cursor index
		 */
		private int getEditTextCursorIndex()
		{
			return softKeyEditText.getSelectionStart();
		}
		
		/**
		 * 清空输入框.
		 */
		protected void deleteTextAll()
		{
		  softKeyEditText.setText("");
		}
		
		/**
		 * 检查用户传入的id.
		 *
		 * @param checkId the check id
		 */
		private void checkId(int checkId)
		{
			
			// Only a zero resource id is rejected; a valid id missing from the layout would fail
			// later at the cast.
			if (checkId==0) {
				throw  new NullPointerException("没有找到对应的id：gartedor_keyboard_main_layout;请检查布局文件 ");
			}

		}
		
		/**
		 * Checks if is rundom.
		 *
		 * @return true, if is rundom
		 */
		public boolean isRundom()
		{
		   return isRundom;
		}

	/**
	 * 软键盘界面跳转的回调.
	 */
	private class  letterEventCallBack implements SoftLetterLayout.IletterEventCallBack
	{

		
		@Override
		public void shiftEvent() {
			// Shift flips the case and redraws the letters, which reshuffles them again when
			// random is on.
			mIsUpperCase=!mIsUpperCase;	
			letterLayout.initKeypadLetter( mIsUpperCase,isRundom());
		}

		
		@Override
		public void numberEvent() {
			showKeyPad(InputTypeEnum.Letter_number);
		}

		
		@Override
		public void finishEvent() {
			callBack();
		}

		
		@Override
		public void deleteEvent() {
			deleteText();	
		}

		
		@Override
		public void signEvent() {
			showKeyPad(InputTypeEnum.Sign);
		}

		
		@Override
		public void spaceEvent() {
		    addInputText(" ");
		}

		
		@Override
		public void addEdit(String input) {
			addInputText(input);
		}

		
		@Override
		public void deleteAll() {
			deleteTextAll();
		}
	}
	
	/**
	 * 数字界面跳转的回调.
	 */
	private class  numberEventCallBack implements SoftNumberLayout.INumberEventCallBack
	{

		
		@Override
		public void finishEvent() {
			callBack();
		}

		
		@Override
		public void deleteEvent() {
			deleteText();
		}

		
		@Override
		public void addEdit(String input) {
			addInputText(input);	
		}

		
		@Override
		public void deleteAll() {
			deleteTextAll();
		}	
	}
	
	/**
	 * 符号跳转回调事件.
	 */
	private class signEventCallBack implements SoftSignLayout.ISignEventCallBack
	{

		
		@Override
		public void deleteEvent() {
			deleteText();
		}

		
		@Override
		public void deleteAll() {
			softKeyEditText.setText("");
		}

		
		@Override
		public void addEdit(String input) {
			addInputText(input);
		}
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the keyboard, and returning false lets the EditText keep handling
		// the event.
		if ( event.getAction()== MotionEvent.ACTION_DOWN) {
		if (!isShowing()) {
    	show();
		}
		}
		return  false;
	}
	
	/**
	 * 
	 * 显示.
	 */
	@SuppressLint("NewApi")
	protected void show() {
		if (!((Activity)mContext).isFinishing())
		{
			//检查EditText是否为空
			checEditText();	
	   	    //先将软键盘隐藏掉 ，不然无法显示光标和高度问题 首次获取不到
	   	    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	   	  // The system keyboard is hidden first, or the cursor and the first height reading go
	   	  // wrong.
	   	  imm.hideSoftInputFromWindow(softKeyEditText.getWindowToken(),0);
			int[] coords = new int[2];
			softKeyEditText.getLocationOnScreen(coords);
			int y = coords[1]; //获得y即可
			//键盘弹出后输入框不被遮挡的最大y坐标
			int keyHeight=height-letterView.getMeasuredHeight()-softKeyEditText.getMeasuredHeight();
			//判断是否被遮挡
			if (y>keyHeight) {
				// The slide overshoots by two edit heights for a gap; e.g. y 1400 with keyHeight
				// 1220 and edit 100 gives 380.
				translationY=y-keyHeight+softKeyEditText.getMeasuredHeight()*2;
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            	ActivityViewAnimation.translationY(activityView, 0, -translationY);
				}else {
					activityView.scrollTo(0, translationY);
				}
			}
	        SoftInputUtils.hideSoftInputMethod((Activity)mContext, softKeyEditText);
			//选择默认的键盘
			showKeyPad(userChooiceInputEnum);	
			showAtLocation(activityView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * 移除键盘关闭.
	 */
	public  void close()
	{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// The slide back starts from the remembered offset, and that offset is reset to 0 only
        	// after the animation has started.
        	ActivityViewAnimation.translationY(activityView, -translationY, 0);
		}else {
			activityView.scrollTo(0, 0);
		}	
		translationY=0;
		// dismiss() also fires the dismiss listener, which calls close() again; the second pass
		// animates from 0 to 0.
		dismiss();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus closes the keyboard, so moving to another field hides this one's window.
		if (hasFocus) {
		  show();
		}else {
			close();
		}
	}
}
