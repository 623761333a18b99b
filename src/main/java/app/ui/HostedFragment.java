/*
 * Fragment base carrying a title, a position and an AdListener router. setRouter can set the
 * router, but onAttach overwrites it with the host activity whenever that activity is an
 * AdDetailsActivity2.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ads.AdListener;
import app.ads.ui.AdDetailsActivity2;

public class HostedFragment extends Fragment{


    public String title;
    public int position;
    public AdListener router;


    public String getTitle(){

        return title;
    }

    public int getPosition(){

        return position;
    }

    public void setTitle(String title){

        this.title=title;
    }

    public void setPosition(int position){

        this.position=position;
    }

    public void setRouter(AdListener router){

        this.router=router;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host activities leave whatever router was set through setRouter.
        if(getActivity()==null) return ;
        if(getActivity() instanceof AdDetailsActivity2){

            router=(AdDetailsActivity2)getActivity();
        }
    }

}
