/*
 * Feeds the offer wall list: it holds WallInfo items, builds or reuses an ItemViewHolder row for
 * each, and fills in category, description, title, score and icon. The label and visibility of the
 * score and action views depend on SdkConfig.signInDays, isSignIn, and each item's state, ad_type
 * and isDownload. Each row gets three listeners: its action area starts a download or web page, a
 * tap on the row opens details, and a long press marks the title selected.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

import java.util.ArrayList;
import java.util.List;

public class WallInfoAdapter extends BaseAdapter
{

    Context context;
    /**
     * Starts null; appendWallInfos creates it, setWallInfos replaces it with the caller's own
     * list, and WallItemDetailListener passes it to the detail screen.
     */
    List wallInfos = null;
    /**
     * Position whose title is drawn selected, set by WallItemDetailListener on a tap; it starts at
     * 0, so the first row is highlighted until then.
     */
    private int selectedPosition;
    private ItemViewHolder holder;

    /**
     * Used only when signInDays is not 0: 0 picks the per-state labels, and any other value shows
     * the count of sign-ins left.
     */
    public int isSignIn;

    public WallInfoAdapter(Context context)
    {
        this.context = context;
    }

    public List getWallInfos()
    {
        return this.wallInfos;
    }

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }

    /**
     * Appends to the end, creating the list on first use; a null or empty argument leaves the
     * contents unchanged.
     */
    public void appendWallInfos(List wallInfos)
    {
        if (this.wallInfos == null)
        {
            this.wallInfos = new ArrayList();
        }
        if(wallInfos !=null && wallInfos.size()>0){
        	this.wallInfos.addAll(wallInfos);
        }
    }

    public void setWallInfos(List wallInfos)
    {
        this.wallInfos = wallInfos;
    }

    public int getCount()
    {
        // A null list counts as empty, so the list view can be attached before any data arrives.
        return this.wallInfos == null ? 0 : this.wallInfos.size();
    }

    public Object getItem(int position)
    {
        return this.wallInfos.size() == 0 ? null : this.wallInfos.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means a new row, and the holder is itself that row view and stored as
        // its own tag; otherwise the tag from the earlier bind is reused.
        this.holder = null;
        if (convertView == null)
        {
            holder = new ItemViewHolder(context);
            convertView = holder;
            convertView.setTag(holder);
        } else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Selection is set or cleared on every bind, because a reused row may still carry another
        // position's state.
        if (selectedPosition == position)
        {
            this.holder.titleView.setSelected(true);
        } else
        {
            this.holder.titleView.setSelected(false);
        }

        // 设置数据到每一个item上面
        WallInfo wallInfo = (WallInfo) this.wallInfos.get(position);
        
        // 分类
        StringBuilder catagory = new StringBuilder();
        // Category text is the item's category, a bar, then wall_left_third from its fourth
        // character on. For example, "Game" with "abcPuzzle" gives "Game|Puzzle".
        catagory.append(wallInfo.catagory).append("|")
        .append(wallInfo.generalInfo.wall_left_third.substring(3));
        this.holder.categoryView.setText(catagory.toString());
        
        // 描述。
        this.holder.descView.setText(wallInfo.generalInfo.wall_desc == null ? "" : wallInfo.generalInfo.wall_desc);
        
        // 名称
        this.holder.titleView.setText(wallInfo.generalInfo.wall_left_second == null ? "" : wallInfo.generalInfo.wall_left_second);
        
        // 积分
        this.holder.scoreView.setText(wallInfo.generalInfo.getScore() == null ? "" : wallInfo.generalInfo.getScore());
        // Null texts are shown as empty, so a reused row never keeps the previous item's text.
        this.holder.scoreUnitView.setText(wallInfo.generalInfo.scoreUnit == null ? "" : wallInfo.generalInfo.scoreUnit);
        
        // 图标
        ImageLoader.INSTANCE.loadImage(this.context, wallInfo.generalInfo.wall_icon_Url, this.holder.icon, 100, 100);

        // All four views are made visible and the unit size is reset to 8 dip first, because the
        // branches below hide or enlarge them and a reused row would otherwise keep those changes.
        this.holder.scoreView.setVisibility(View.VISIBLE);
        this.holder.scoreUnitView.setVisibility(View.VISIBLE);
        this.holder.actionView.setVisibility(View.VISIBLE);
        this.holder.actionDivider.setVisibility(View.VISIBLE);
        this.holder.scoreUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        // With signInDays 0, isDownload 1 hides the score. State 3 or ad_type 1 then shows the
        // open label. Otherwise isDownload 1 leaves only the finished label in large text, and any
        // other value shows the download label.
        if(SdkConfig.signInDays == 0)
        {
            if(wallInfo.isDownload == 1)
            {
                this.holder.scoreView.setVisibility(View.INVISIBLE);
                this.holder.scoreUnitView.setVisibility(View.INVISIBLE);
            }

            switch(wallInfo.state)
            {
                case 3:
                    this.holder.actionView.setText(WallStrings.openText);
                    break;

                default:
                    if(wallInfo.ad_type == 1){
                        this.holder.actionView.setText(WallStrings.openText);
                    }        
                    else
                    {
                        if(wallInfo.isDownload == 1)
                        {
                            this.holder.scoreView.setVisibility(View.GONE);
                            this.holder.scoreUnitView.setText(WallStrings.finishedText);
                            this.holder.scoreUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                            this.holder.actionView.setVisibility(View.GONE);
                            this.holder.actionDivider.setVisibility(View.GONE);
                        }else
                            this.holder.actionView.setText(WallStrings.downloadText);
                    }
                    break;
            }
        }else
        {
            // isSignIn 0 with sign-in days set: state 3 shows the sign-in label, unless isDownload
            // is 0 or -1 or exceeds signInDays+1, which leaves only a large open label. For other
            // states, ad_type 1 shows open, and isDownload 0 shows download. Past signInDays+1 or
            // at -1 it shows finished, otherwise sign-in. For example, signInDays 2 gives finished
            // for isDownload 4 and sign-in for 3.
            if(isSignIn == 0){
                switch(wallInfo.state){
                case 3:
                    if(wallInfo.isDownload == 0 || wallInfo.isDownload == -1 || SdkConfig.signInDays+1 < wallInfo.isDownload)                
                    {
                        this.holder.scoreView.setVisibility(View.GONE);
                        this.holder.scoreUnitView.setText(WallStrings.openText);
                        this.holder.scoreUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                        this.holder.actionView.setVisibility(View.GONE);
                        this.holder.actionDivider.setVisibility(View.GONE);
                    }else
                        this.holder.actionView.setText("签到");
                    break;

                default:
                    if(wallInfo.ad_type == 1)
                        this.holder.actionView.setText(WallStrings.openText);
                    else
                    {
                        switch(wallInfo.isDownload)
                        {
                            case 0:
                                this.holder.actionView.setText(WallStrings.downloadText);
                                break;
        
                            default:
                                if(SdkConfig.signInDays+1 < wallInfo.isDownload || wallInfo.isDownload==-1)
                                {
                                    this.holder.scoreView.setVisibility(View.GONE);
                                    this.holder.scoreUnitView.setText(WallStrings.finishedText);
                                    this.holder.scoreUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                                    this.holder.actionView.setVisibility(View.GONE);
                                    this.holder.actionDivider.setVisibility(View.GONE);
                                }else
                                    this.holder.actionView.setText("签到");
                                break;
                        }
                        break;
                    }
                    break;
                }
                
            }else{
                // Otherwise the action shows the sign-ins left, signInDays+1-isDownload. For
                // example, signInDays 2 and isDownload 1 give 2, while isDownload -1 shows the
                // open text instead.
                this.holder.scoreView.setVisibility(View.VISIBLE);
                this.holder.scoreUnitView.setVisibility(View.VISIBLE);
                
                if(wallInfo.isDownload != -1)
                    this.holder.actionView.setText("可签到"+ (SdkConfig.signInDays+1-wallInfo.isDownload) + "次");
                else
                    this.holder.actionView.setText("打开");                
            }
        }
        
        
        
        //设置下载按钮监听器
        this.holder.clickView.setOnClickListener(new WallItemClickListener(this, wallInfo));
        
        //设置选中标识
        this.holder.container.setOnLongClickListener(new WallItemLongClickListener(this, this.holder.titleView));
        
        //设置展示详细信息对象
        this.holder.container.setOnClickListener(new WallItemDetailListener(this, wallInfo, position));

        return convertView;
    }

    public synchronized void notifyDataSetChanged()
    {
        // Synchronized, so each call takes this adapter's lock before the base class notifies its
        // observers.
        super.notifyDataSetChanged();
    }
}
