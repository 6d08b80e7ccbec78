package cn.gartedor.puhuisoftkeyboard.view;

import android.widget.EditText;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 单例管理PuhuiSoftKeyPopuwindow.
 * 
 */
public class PopuWindowTools {
	
	/** 管理键盘工具类单例. */
	private static PopuWindowTools tools = new PopuWindowTools();

	/** 存放按键盘; held weakly, so a finished activity's windows go with it. */
	private Set<GartedorSoftKeyPopuwindow> windows = Collections.newSetFromMap(new WeakHashMap<GartedorSoftKeyPopuwindow, Boolean>());
	
	/**
	 * 初始化PopuWindowTools.
	 */
	private PopuWindowTools() {
	}

	/**
	 * 获取PopuWindowTools 的实例.
	 *
	 * @return PopuWindowTools的实例
	 */
	public static PopuWindowTools getInstance() {
		return tools;
	}

	/**
	 * 添加按键盘的edit 和输入框 然后直接绑定
	 *
	 * @param inputPopuwindow 传入的自定义 GartedorSoftKeyPopuwindow
	 * @param inputEdit 绑定的EditText
	 * @param inputEnum 选择默认需要哪个布局
	 * @param isRundom 是否需要随机键盘
	 */
	public void addGartedorSoftKeyPopuwindow(GartedorSoftKeyPopuwindow inputPopuwindow, EditText inputEdit,GartedorSoftKeyPopuwindow.InputTypeEnum inputEnum,boolean isRundom)
	{
		// A window already registered is skipped, so calling again with another EditText or mode
		// does not rebind it.
		if(!windows.contains(inputPopuwindow))
		{
			// Binding comes first because setInputType draws a layout at once, and the window is
			// shown from the touch and focus listeners installed here.
			inputPopuwindow.bindEdit(inputEdit);
			inputPopuwindow.setInputType( inputEnum);
			inputPopuwindow.setRundom(isRundom);
			windows.add(inputPopuwindow);
		}
	}

}
