/*
 * A bar with two buttons and a message line. After initOnClick attaches the listeners, each button
 * tap is passed to the Mediator from setMediator, which must be set before any click.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.view.mediator.Mediator;

public class PhotoButtom extends LinearLayout implements View.OnClickListener{

    public Button configAppBt;
    public Button savePicBt;
    private TextView message;

    Mediator mediator;

    public PhotoButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The framework calls onFinishInflate again after inflation, and that later call finds the
        // inflated children.
        onFinishInflate();
    }

    public void setMediator(Mediator m){
        mediator = m;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        configAppBt = (Button) findViewById(R.id.config_photomanager_bt);
        savePicBt = (Button) findViewById(R.id.savepic_photomanager_bt);
        message = (TextView) findViewById(R.id.photoRegist);
    }
    public void initOnClick(){
        configAppBt.setOnClickListener(this);
        savePicBt.setOnClickListener(this);
    }
    public void setViewVisible(){
        configAppBt.setVisibility(VISIBLE);
        savePicBt.setVisibility(VISIBLE);
        message.setVisibility(VISIBLE);
    }
    /**
     * type 13 and type 19 each fill a different format string with title. Any other type hides the
     * message.
     */
    public void setMessage(String title,long type){
        if(type == 13){
            message.setText(String.format(getResources().getString(R.string.limit_hint), title));
            message.setVisibility(VISIBLE);
        }else if(type == 19){
            message.setText(String.format(getResources().getString(R.string.limit_hint_x), title));
            message.setVisibility(VISIBLE);
        }else{
            message.setVisibility(GONE);
        }
    }

    public void setViewGone(){
        configAppBt.setVisibility(GONE);
        savePicBt.setVisibility(GONE);
        message.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks on other ids are ignored.
        if(v.getId() == R.id.config_photomanager_bt){
            mediator.configEventStep();
        }else if(v.getId() == R.id.savepic_photomanager_bt){
            mediator.saveEventStep();
        }
    }
}
