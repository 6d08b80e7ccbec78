package cn.gartedor.puhuisoftkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.gartedor.puhuisoftkeyboard.R;

import java.util.Random;

/**
 *  字母键盘布局.
 */
class SoftLetterLayout extends LinearLayout{
	
	/** 所属的键盘弹窗. */
	private GartedorSoftKeyPopuwindow gartedorSoftKey;

	/** 用于随机排列按键. */
	private	 Random random = new Random();
	
	/** The letter touch listener . */
	private  OnTouchListener letterTouchListener  = new OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the button still gets its click.
			return false;
		}
	};
	
	/** The delete long listener. */
	private View.OnLongClickListener deleteLongListener=new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			eventCallBack.deleteAll();
			// Returning false means a normal click also follows, which deletes again on text that
			// is already empty.
			return false;
		}}; 
		
		   
	/** The letter listener. */
private	OnClickListener letterListener  = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Button b;
			int hit = v.getId();
			if (hit == R.id.gartedor_keyboard_button_shift) { // Shift
				eventCallBack.shiftEvent();
			}else if (hit == R.id.gartedor_keyboard_button_number) {
				eventCallBack.numberEvent();			
			}else if (hit == R.id.gartedor_keyboard_button_hint) {
		         gartedorSoftKey.close();
			}else if (hit == R.id.gartedor_keyboard_button_finish) {	
				eventCallBack.finishEvent();
			}else if (hit == R.id.gartedor_keyboard_letter_button_delete) {//delete			
				eventCallBack.deleteEvent();
			}else if (hit == R.id.gartedor_keyboard_button_sign) { // sign
				eventCallBack.signEvent();
			}else if (hit == R.id.gartedor_keyboard_button_space) { // space
				eventCallBack.spaceEvent();	
			}else {
				// Every id not matched above is taken to be a letter Button; any other view
				// reaching this listener fails the cast.
				b = (Button) v;
				CharSequence text = b.getText();
				//监听
				eventCallBack.addEdit(text.toString());
			}}};
		
			
     /** The m context. */
     private Context mContext;
	/**
	 * Instantiates a new soft letter layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public SoftLetterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	/**
	 * Building popuwindow.
	 *
	 * @param popuWindow 键盘实例
	 */
	public void buildingPopuwindow(GartedorSoftKeyPopuwindow popuWindow)
	{  
		gartedorSoftKey=popuWindow;	
	}

	/**
	 * 初始化26个字母按钮及功能按钮.
	 *
	 * @param mIsUpperCase 是否大写
	 * @param isRundom the is rundom
	 */
	protected void initKeypadLetter(boolean mIsUpperCase,boolean isRundom) {
		 int[] mKeyboardIdLettre = {
				 R.id.gartedor_keyboard_button_a, R.id.gartedor_keyboard_button_b, R.id.gartedor_keyboard_button_c, 
				 R.id.gartedor_keyboard_button_d, R.id.gartedor_keyboard_button_e, R.id.gartedor_keyboard_button_f, 
				 R.id.gartedor_keyboard_button_g, R.id.gartedor_keyboard_button_h, R.id.gartedor_keyboard_button_i, 
				 R.id.gartedor_keyboard_button_j, R.id.gartedor_keyboard_button_k, R.id.gartedor_keyboard_button_l, 
				 R.id.gartedor_keyboard_button_m, R.id.gartedor_keyboard_button_n, R.id.gartedor_keyboard_button_o, 
				 R.id.gartedor_keyboard_button_p, R.id.gartedor_keyboard_button_q, R.id.gartedor_keyboard_button_r, 
				 R.id.gartedor_keyboard_button_s, R.id.gartedor_keyboard_button_t, R.id.gartedor_keyboard_button_u, 
				 R.id.gartedor_keyboard_button_v, R.id.gartedor_keyboard_button_w, R.id.gartedor_keyboard_button_x, 
				 R.id.gartedor_keyboard_button_y, R.id.gartedor_keyboard_button_z};

			Button b;
			// The ASCII code of 'A' (65) or 'a' (97); key i shows the letter at that code plus i,
			// so 26 keys cover A to Z.
			int mInitCap=mIsUpperCase?65:97;
			
			
			if (isRundom) {
				//把按键顺序随机
				changePosition(mKeyboardIdLettre);
			}
			// The index is advanced inside setText, so each pass both picks the id and the letter
			// from the same i.
			for (int i = 0; i < mKeyboardIdLettre.length;) {
				b = (Button) findViewById(mKeyboardIdLettre[i]);
				b.setOnClickListener(letterListener);
				b.setOnTouchListener(letterTouchListener);
				// For example, with lower case and i = 2 the key shows (char) 99, which is 'c'.
				b.setText(String.valueOf((char) (mInitCap + i++)));
			}
		ImageButton buttonShift = (ImageButton) findViewById(R.id.gartedor_keyboard_button_shift);
		buttonShift.setOnClickListener(letterListener);
		buttonShift.setOnTouchListener(letterTouchListener);
		ImageButton buttonDelete = (ImageButton) findViewById(R.id.gartedor_keyboard_letter_button_delete);
		buttonDelete.setOnClickListener(letterListener);	
		//长按退空 edittext中文本
		buttonDelete.setOnLongClickListener(deleteLongListener);
		Button buttonSign = (Button) findViewById(R.id.gartedor_keyboard_button_sign);
		buttonSign.setOnClickListener(letterListener);
		
		Button buttonConfig = (Button) findViewById(R.id.gartedor_keyboard_button_finish);
		buttonConfig.setOnClickListener(letterListener);
		
		Button buttonNumber = (Button) findViewById(R.id.gartedor_keyboard_button_number);
		buttonNumber.setOnClickListener(letterListener);

		ImageButton buttonSpace = (ImageButton) findViewById(R.id.gartedor_keyboard_button_space);
		buttonSpace.setOnClickListener(letterListener);

		ImageButton buttonHint = (ImageButton) findViewById(R.id.gartedor_keyboard_button_hint);
		buttonHint.setOnClickListener(letterListener);
	}
	
	/**
	 * Change position.
	 *
	 * @param arrays the arrays
	 */
	private void changePosition(int[] arrays) 
	{
		 final int SIZE = arrays.length;
		 // A Fisher-Yates shuffle: each slot swaps with a random slot at or below it, so every
		 // order is equally likely.
		 for (int index = SIZE - 1; index >= 0; index--) {  
		        exchange(arrays, random.nextInt(index+1), index);
		  
		    } 
	}
	
	/**
	 * 
	 * Exchange.
	 * 
	 * @param arrays the arrays
	 * @param firstIndex the first index
	 * @param secondIndex the second index
	 */
	private void exchange(int[] arrays,int firstIndex,int secondIndex){
		int temp=arrays[firstIndex];
		arrays[firstIndex]=arrays[secondIndex];
		arrays[secondIndex]=temp;
	}
	
	/**
	 * 
	 * 字母界面跳转事件的回调.
	 */
	protected interface IletterEventCallBack{
		
		/**
		 * Shift event.
		 */
		public void shiftEvent();
		
		/**
		 * Number event.
		 */
		public void numberEvent();
		
		/**
		 * Finish event.
		 */
		public void finishEvent();
		
		/**
		 * Delete event.
		 */
		public void deleteEvent();
		
		/**
		 * Sign event.
		 */
		public void signEvent();
		
		/**
		 * Space event.
		 */
		public void spaceEvent();
		
		/**
		 * 添加输入.
		 *
		 * @param input the input
		 */
		public void addEdit(String input);
		
		/**
		 * 长按删除事件.
		 */
		public void deleteAll();
	}
	
	/** The event call back. */
	IletterEventCallBack  eventCallBack;
	
	/**
	 * 事件回调.
	 *
	 * @param eventCallBack the event call back
	 */
	public void setIletterEventCallBack(IletterEventCallBack eventCallBack)
	{
		this.eventCallBack=eventCallBack;
	}
}
