/*
 * Backs a grid of nearby members, where each cell shows the member's photo, first name, an age
 * value and a gender icon, and tapping the photo opens that member's detail fragment. Cells are
 * built once per position and kept in a weak map keyed by position, and the convertView offered by
 * the grid is never reused. Images load through FinalBitmap with a placeholder shown while loading
 * and on failure, and each photo view is sized from the stored placeholder dimensions. The member
 * list is the caller's own object, kept by reference rather than copied, and destoryAdapter
 * empties it.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Around_Me;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;

public class AroundMeGridAdapter extends BaseAdapter implements View.OnClickListener{
    private WeakReference<Activity> mWeakReference;
    private List<Json_Around_Me> around_Mes = null;
    private LayoutInflater inflater;
    private FinalBitmap fb = null;
    /**
     * Keys are boxed positions held weakly. Positions 0 to 127 box to cached Integer instances, so
     * their cells stay in the map. Larger positions box to new objects that only this map
     * references, so those entries can be dropped at any collection and the cell is then built
     * again.
     */
    private WeakHashMap<Integer, View> mViewMap = new WeakHashMap<Integer, View>();
    /**
     * size[0] is used as the photo height and size[1] as its width.
     */
    private int[] size;
    
    public AroundMeGridAdapter(Activity mActivity,
            List<Json_Around_Me> around_Mes) {
        super();
        this.mWeakReference = new WeakReference<Activity>(mActivity);
        this.around_Mes = around_Mes;
        inflater = LayoutInflater.from(mWeakReference.get());
        fb = FinalBitmap.create(mWeakReference.get());
        fb.configLoadingImage(R.drawable.home_place_holder);
        fb.configLoadfailImage(R.drawable.home_place_holder);
        
        size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
    }
    
    public List<Json_Around_Me> getList() {
        return this.around_Mes;
    }
    
    @Override
    public int getCount() {
        return around_Mes.size();
    }
    
    @Override
    public Object getItem(int position) {
        return around_Mes.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        // Views are cached per position and built only once
        View view = mViewMap.get(index);
        // A cached cell is returned unchanged, so if the entry at a position is replaced after its
        // cell was built, the grid keeps showing the earlier member for as long as the map entry
        // lives.
        if (view == null) {
            final Json_Around_Me around_Me = around_Mes.get(index);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_around_me_grid,
                        null);
                holder.ivLogo = (ImageView) view.findViewById(R.id.iv_potrait);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
                final ViewGroup.LayoutParams para = holder.ivLogo.getLayoutParams();
                // The fixed size from preferences gives every photo view the same dimensions
                // before any image arrives.
                para.height = size[0];
                para.width = size[1];
                holder.ivLogo.setLayoutParams(para);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(around_Me.mbr_logo)) {
                fb.display(holder.ivLogo, around_Me.mbr_logo);
            } else {
                // Without a logo URL the photo is cleared, so the cell shows no image rather than
                // the placeholder.
                holder.ivLogo.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(around_Me.mbr_firstname)){
                holder.tvName.setText(around_Me.mbr_firstname);
            } else {
                holder.tvName.setText("");
            }
            Resources res = mWeakReference.get().getResources();
            // Only the exact lowercase strings "male" and "female" choose an icon; any other
            // value, null included, removes the icon from the right side of the age text.
            if("male".equals(around_Me.mbr_gender)){
                Drawable male = res.getDrawable(R.drawable.icon_man);
                // Bounds must be set here because setCompoundDrawables draws the drawable at the
                // bounds it already has.
                male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
                holder.tvAge.setCompoundDrawables(null,null, male,null);
            }else if("female".equals(around_Me.mbr_gender)){
                Drawable female = res.getDrawable(R.drawable.icon_girl);
                female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
                holder.tvAge.setCompoundDrawables(null,null, female,null);
            }else{
                holder.tvAge.setCompoundDrawables(null,null, null,null);
            }
            try {
                // If the birthday fails to parse, only the stack trace is printed and the age text
                // keeps the layout's default.
                Date birthday = LoginInfos.get(mWeakReference.get()).formatNormal.parse(around_Me.getBirthday());
                holder.tvAge.setText(String.valueOf(GeneralTools.daysOfTwo(birthday)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.ivLogo.setOnClickListener(this);
            // The member id travels on the photo's tag and is read back in onClick.
            holder.ivLogo.setTag(around_Me.mbr_id);
            FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
            holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
            mViewMap.put(index, view);
        }
        return view;
    }
    
    public void destoryAdapter() {
        inflater = null;
        // This empties the caller's list too, so getCount returns 0 afterwards. Because the
        // inflater is set to null, no further cell can be built.
        around_Mes.clear();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_potrait:
                String mbr_id = (String) v.getTag();
                // A click is ignored when the id is empty or when the activity is not an
                // AbstractTabActivity; a collected weak reference yields null, which fails
                // instanceof. Otherwise the detail fragment is created at the activity's current
                // stack level and receives the id under "mbr_id".
                if(!TextUtils.isEmpty(mbr_id)&&mWeakReference.get() instanceof AbstractTabActivity){
                    Bundle bundle = new Bundle();
                    bundle.putString("mbr_id", mbr_id);
                    ((AbstractTabActivity)mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity)mWeakReference.get()).mStackLevel), bundle);
                }
                break;
            default:
                break;
        }
        
    }
    
    class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvAge;
    }
}
