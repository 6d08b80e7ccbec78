package cn.gartedor.puhuisoftkeyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.gartedor.puhuisoftkeyboard.R;

/**
 * EditText 自定指定键盘类型参数
 *
 */
public class SoftEditText extends EditText  {
	
	// 自定义属性
		/** The is rundom. */
		private boolean isRundom = false;
		
	/** The context. */
	private Context mContext;
	
		/** The input type. */
		private int inputType;

	/** The keyboard window, built on the first attach and kept for later ones. */
	private GartedorSoftKeyPopuwindow keypadInput;
		
	/**
	 * Instantiates a new soft edit text.
	 *
	 * @param context 上下文
	 */
	public SoftEditText(Context context) {
		super(context);
		mContext = context;
	}
	
	
	/**
	 * Instantiates a new soft edit text.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public SoftEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.gartedorSoftInput);
		// The random flag and the mode default to off and Letter.
		isRundom = typedArray.getBoolean(R.styleable.gartedorSoftInput_rundom, false);
		inputType = typedArray.getInt(R.styleable.gartedorSoftInput_inputType, 0);	
		typedArray.recycle();
	}
	
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	    // Only the first attach builds and registers the window; a re-attach keeps it.
	    if (keypadInput == null) {
	    	init();
	    }
	}


	public void init() {
		// Only 0 to 2 are accepted, which maps to Letter, Number and Sign; Letter_number cannot be
		// chosen here.
		if (inputType > 2 || inputType < 0) {
			throw new NullPointerException("inputType must be 0,1,2  :(");
		}	
		GartedorSoftKeyPopuwindow.InputTypeEnum enumType = GartedorSoftKeyPopuwindow.InputTypeEnum.values()[inputType];

		   // No confirm listener is given, so the finish key only closes the keyboard.
		   keypadInput =new GartedorSoftKeyPopuwindow(null, mContext);
       PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(keypadInput, this, enumType,isRundom);
	}


}
