/*
 * An ImageView that shows one digit image from 0 to 9, or an unfocused placeholder for -1, chosen
 * by setNum as its background.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnedor.tlpzbw.R;

public class AdditionNumImg extends ImageView{

    /**
     * Neither constructor calls setNum, so no background is applied until setNum is first called.
     */
    private int num=-1;//表示其为没有获得焦点的数字

    public AdditionNumImg(Context context) {
        super(context);
    }

    public AdditionNumImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        // Values outside -1 to 9 are still stored, but the background stays as it was.
        switch (num){
            case -1: setBackgroundResource(R.drawable.num_unfocus);  break;
            case 0: setBackgroundResource(R.drawable.num_zero);  break;
            case 1: setBackgroundResource(R.drawable.num_one);   break;
            case 2: setBackgroundResource(R.drawable.num_two);   break;
            case 3: setBackgroundResource(R.drawable.num_three); break;
            case 4: setBackgroundResource(R.drawable.num_four);  break;
            case 5: setBackgroundResource(R.drawable.num_five);  break;
            case 6: setBackgroundResource(R.drawable.num_six);   break;
            case 7: setBackgroundResource(R.drawable.num_seven); break;
            case 8: setBackgroundResource(R.drawable.num_eight); break;
            case 9: setBackgroundResource(R.drawable.num_nine);  break;
        }
    }
}
