package cn.gartedor.puhuisoftkeyboard.view;

/**
 * 
 *  软键盘事件点击确定的回调(用户需要注意好数字和字母的输入)
 *
 */
public interface ISoftKeyBoardConfigListener
{
     /**
      * 
      *  软键盘事件点击确定的回调
      */
      public void softKeyBoardCallBack();
}
