/*
 * Renders each order as a list row and wires the row's buttons to order actions. getView reuses
 * rows through a view holder. setItemCommon then fills the shared fields and resets the four
 * action and status slots. After that, at most one role method (admin, seller or buyer, chosen
 * against the current user) turns on the labels and click handlers that fit the order's status and
 * mail status. Handlers either start another activity with the order in a Bundle, or call an
 * SFAPIOrder endpoint; on success they change the same OrderModel held in the list and call
 * notifyDataSetChanged, so the row is redrawn from the new state.
 */
package com.torvetra.android.torvetra.base.item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.cart.PayResultActivity;
import com.torvetra.android.torvetra.activity.usercenter.ApplyMediationActivity;
import com.torvetra.android.torvetra.activity.ExpressAddActivity;
import com.torvetra.android.torvetra.activity.usercenter.ExpressQueryActivity;
import com.torvetra.android.torvetra.activity.usercenter.OrderDetailActivity;
import com.torvetra.android.torvetra.activity.usercenter.OrderRatingActivity;
import com.torvetra.android.torvetra.activity.usercenter.OrdersActivity;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The list given to the constructor is both the ArrayAdapter's backing list and the items field.
 * getView, the click handlers and the callbacks that change orders therefore all work on the same
 * OrderModel objects.
 */
public class ItemDingDanAdapter extends ArrayAdapter<OrderModel> {
    private Context context;
    private Picasso mPicasso;
    private LayoutInflater layoutInflater;
    /**
     * Read once in the constructor from Singleton. When true, every row uses the admin layout
     * whatever the order's buyer or seller ids are.
     */
    private boolean isAdmin;
    private List<OrderModel> items;
    /**
     * Only setItemNormal reads this. For an order with status 0, a value of 3 or less shows a pay
     * action; anything higher shows only a status label.
     */
    private int stype;
    /**
     * Set by the field initializer when the adapter is built. The seller and buyer checks compare
     * against this snapshot, not against a fresh UserModel.currentUser() call.
     */
    private UserModel curUser = UserModel.currentUser();

    public ItemDingDanAdapter(Context context, int stype, List<OrderModel> items) {
        super(context, 0, items);
        this.mPicasso = Picasso.with(context);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.stype = stype;
        this.isAdmin = Singleton.getInstance().isAdmin();
    }

    /**
     * The order of the calls below matters. setItemCommon must run first because it hides all four
     * slots and drops their listeners; each role method then turns on only what applies to this
     * order.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BViewHolder holder;
        // A reused row still carries the holder made when it was first inflated. Any listeners and
        // visibility left from its previous order are cleared again in setItemCommon.
        if (convertView != null) {
            holder = (BViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.item_dingdan, parent, false);
            holder = new BViewHolder(convertView);
            convertView.setTag(holder);
        }

        final View view = convertView;
        final OrderModel order = items.get(position);
        // Stored under the item_id key, so it sits beside the holder tag set with setTag(holder)
        // instead of replacing it.
        view.setTag(R.id.item_id, order.getId());

        setItemCommon(view, holder, order, position);

        // The admin flag is checked before ownership, so an admin who is also the seller still
        // gets the admin row. An order whose seller id and buyer id both differ from the current
        // user gets no role method, and keeps only the common fields with every slot hidden.
        if (isAdmin) {
            setItemAdmin(view, holder, order, position);
        } else if (order.getSalerID() == this.curUser.getId()) {
            setItemNormal(view, holder, order, position);
        } else if (order.getUserID() == this.curUser.getId()) {
            setItemBuyer(view, holder, order, position);
        }

        return convertView;
    }

    /**
     * Maps status to the left slot: 0 shows a text label, 1 a confirm-receipt action, 2 either a
     * ship action or a label depending on mail status, and anything above 2 another label.
     * Negative statuses leave the left slot hidden.
     */
    private void setItemAdmin(final View view, final BViewHolder holder, final OrderModel order, final int position) {
        final int order_id = order.getId();
        if (order.getStatus() == 0) {
            holder.leftAction.setVisibility(View.GONE);
            holder.leftStatus.setVisibility(View.VISIBLE);
            holder.leftStatus.setText("待付款");
        } else if (order.getStatus() == 1) {
            holder.leftStatus.setVisibility(View.GONE);
            holder.leftAction.setVisibility(View.VISIBLE);
            holder.leftAction.setText("确认收款");
            // Stores the row position under a key derived from the view's id plus 11111. The
            // review button in setItemNormal uses the same scheme and reads its position back that
            // way.
            holder.leftAction.setTag(holder.leftAction.getId() + 11111, position);
            holder.leftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = "确认收款";
                    String msg = "确认您已收到买家的款项？\n谨慎操作!";
                    DialogUtil.show(title, msg, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes "money" as the second argument. A negative code shows the
                            // server message. Otherwise the list is reloaded through the hosting
                            // activity instead of being changed locally, so this assumes the
                            // adapter was built with an OrdersActivity as context; any other
                            // context fails the cast.
                            SFAPIOrder.confirmreceive(order_id, "money", new SFCallBack<SRModel<String>>() {
                                @Override
                                public void onSuccess(SRModel<String> orderModelSRModel) {
                                    if (orderModelSRModel.code < 0) {
                                        DialogUtil.show(orderModelSRModel.message);
                                    } else {
                                        OrdersActivity oa = (OrdersActivity) (context);
                                        oa.loadDataDelayed();
                                        ToastUtil.show("确认成功");
                                    }
                                }
                            });
                        }
                    }, "取消", null);
                }
            });
        } else if (order.getStatus() == 2) {
            // While mail status is 0, the admin gets a ship action that opens ExpressAddActivity
            // with the whole order under "order_data". Any other mail status shows a label
            // instead.
            if (order.getMailStatus() == 0) {
                holder.leftStatus.setVisibility(View.GONE);
                holder.leftAction.setVisibility(View.VISIBLE);
                holder.leftAction.setText("发货");
                holder.leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_data", order);
                        ActivityUtil.start(ExpressAddActivity.class, bundle);
                    }
                });
            } else {
                holder.leftAction.setVisibility(View.GONE);
                holder.leftStatus.setVisibility(View.VISIBLE);
                holder.leftStatus.setText("待收货");
            }
        } else if (order.getStatus() > 2) {
            holder.leftAction.setVisibility(View.GONE);
            holder.leftStatus.setVisibility(View.VISIBLE);
            holder.leftStatus.setText("已收货");
        }

        // Example: status 2 with mail status 1 fails all three tests, so rightStatus is hidden.
        // Status 1 meets the second test, so rightAction is hidden.
        if (order.getMailStatus() <= 0 || order.getStatus() <= 1 || order.getStatus() >= 3) {
            holder.rightAction.setVisibility(View.GONE);
        } else {
            holder.rightStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the current user is the order's seller. Button choice depends on status, stype,
     * pay method, mail status, remind flag and review status. A second block after the status
     * chain sets up the right slot once the status is above 1.
     */
    private void setItemNormal(View view, final BViewHolder holder, final OrderModel order, final int position) {
        TextView leftAction = holder.leftAction;
        TextView leftStatus = holder.leftStatus;
        TextView rightAction = holder.rightAction;
        TextView rightStatus = holder.rightStatus;
        if (order.getStatus() == 0) {
            if (stype <= 3) {
                leftAction.setVisibility(View.VISIBLE);
                leftAction.setTag(leftAction.getId() + 11111, position);
                // The label and the handler both depend on whether the pay method equals
                // PayMethod_XianXia. That value leads to a confirm dialog that calls
                // confirmpayment; any other value opens PayResultActivity with the order and
                // fromorderlist set to 1.
                leftAction.setText(order.getPayMethod() == CyhConstants.PayMethod_XianXia ? "确认支付" : "去付款");
                if (order.getPayMethod() == CyhConstants.PayMethod_XianXia) {
                    leftAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = "确认此订单已付款成功";
                            String msg = "用户转账到藏友用户后，再点击确认支付；提示：需藏友汇官方确认收款成功后此订单才真是有效！";
                            DialogUtil.show(context, title, msg, "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SFAPIOrder.confirmpayment(order.getId(), new SFCallBack<SRModel<String>>() {
                                        @Override
                                        public void onSuccess(SRModel<String> orderModelSRModel) {
                                            if (orderModelSRModel.code < 0) {
                                                DialogUtil.show(orderModelSRModel.message);
                                            } else {
                                                // On success the status is set to 1 locally and the
                                                // list redrawn, so on the next bind this row falls
                                                // into the status 1 branch without a reload.
                                                order.setStatus(1);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }, "", null);
                        }
                    });
                } else {
                    leftAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            bundle.putInt("fromorderlist", 1);
                            ActivityUtil.start(PayResultActivity.class, bundle);
                        }
                    });
                }
            } else {
                leftAction.setVisibility(View.GONE);
                leftStatus.setVisibility(View.VISIBLE);
                leftStatus.setText("待付款");
            }
        } else if (order.getStatus() == 1) {
            leftAction.setVisibility(View.GONE);
            leftStatus.setVisibility(View.VISIBLE);
            leftStatus.setText("待收款");
        } else if (order.getStatus() == 2) {
            if (order.getMailStatus() == 0) {
                // Compares the current user with getSalerID. If they match, the ship action opens
                // ExpressAddActivity. Otherwise the row shows a label plus a remind action or a
                // reminded label.
                if (this.curUser.getId() == order.getSalerID()) {
                    leftAction.setVisibility(View.VISIBLE);
                    leftStatus.setVisibility(View.GONE);
                    leftAction.setText("发货");
                    leftAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order_data", order);
                            ActivityUtil.start(ExpressAddActivity.class, bundle);
                        }
                    });
                } else {
                    leftAction.setVisibility(View.GONE);
                    leftStatus.setVisibility(View.VISIBLE);
                    leftStatus.setText("待发货");
                    if (order.getRemindDelivery() == 0) {
                        rightAction.setVisibility(View.VISIBLE);
                        rightStatus.setVisibility(View.GONE);
                        rightAction.setText("提醒发货");
                        rightAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SFAPIOrder.reminddelivery(order.getId(), new SFCallBack<SRModel<String>>() {
                                    @Override
                                    public void onSuccess(SRModel<String> orderModelSRModel) {
                                        if (orderModelSRModel.code < 0) {
                                            DialogUtil.show(orderModelSRModel.message);
                                        } else {
                                            // Marks the order as reminded locally. The redraw then
                                            // shows the reminded label in the right slot instead
                                            // of the action.
                                            order.setRemindDelivery(1);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        rightStatus.setVisibility(View.VISIBLE);
                        rightStatus.setText("已提醒发货");
                    }
                }
            } else {
                // Checks the buyer through getUser().getId(), not getUserID, so this path needs
                // the order's nested user object to be present.
                if (this.curUser.getId() == order.getUser().getId()) {
                    leftAction.setVisibility(View.VISIBLE);
                    leftStatus.setVisibility(View.GONE);
                    leftAction.setText("确认收货");
                    leftAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SFAPIOrder.confirmreceive(order.getId(), null, new SFCallBack<SRModel<String>>() {
                                @Override
                                public void onSuccess(SRModel<String> orderModelSRModel) {
                                    if (orderModelSRModel.code < 0) {
                                        DialogUtil.show(orderModelSRModel.message);
                                    } else {
                                        // Setting status 3 moves the row into the status-above-2
                                        // branches on redraw, which includes the review handling
                                        // below.
                                        order.setStatus(3);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    leftAction.setVisibility(View.GONE);
                    leftStatus.setVisibility(View.VISIBLE);
                    leftStatus.setText("待收货");
                }
            }
        } else if (order.getStatus() > 2) {
            leftAction.setVisibility(View.GONE);
            leftStatus.setVisibility(View.VISIBLE);
            leftStatus.setText("已收货");

            // Hides the right status label for the order's own buyer; the review block below
            // decides what that slot finally shows.
            if (this.curUser.getId() == order.getUser().getId()) {
                rightStatus.setVisibility(View.GONE);
            }
        }
        // Runs after the status chain and can override its right-slot choices. Example: status 2
        // with mail status 1 only hides rightStatus. Status 3 or higher goes to the review branch:
        // the buyer sees a review action while review status is 0, and other users see a reviewed
        // or not-reviewed label.
        if (order.getStatus() > 1) {
            if (order.getMailStatus() > 0 && order.getStatus() < 3) {
                rightStatus.setVisibility(View.GONE);
            } else {
                if (order.getStatus() > 2) {
                    rightAction.setVisibility(View.GONE);
                    if (this.curUser.getId() == order.getUser().getId()) {
                        if (order.getReviewStatus() == 0) {
                            rightAction.setVisibility(View.VISIBLE);
                            rightStatus.setVisibility(View.GONE);
                            rightAction.setText("评价");
                            rightAction.setTag(rightAction.getId() + 11111, position);
                            rightAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads back the position stored at bind time and opens the
                                    // detail screen only while the list still has that many
                                    // entries. The bundle uses the captured order's id with "from"
                                    // set to "pj".
                                    int position = (Integer) v.getTag(v.getId() + 11111);
                                    if (items.size() >= position + 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("order_id", order.getId());
                                        bundle.putString("from", "pj");
                                        ActivityUtil.start(OrderDetailActivity.class, bundle);
                                    }
                                }
                            });
                        } else {
                            rightAction.setVisibility(View.GONE);
                            rightStatus.setVisibility(View.VISIBLE);
                            rightStatus.setText("已评价");
                        }
                    } else {
                        rightAction.setVisibility(View.GONE);
                        rightStatus.setVisibility(View.VISIBLE);
                        rightStatus.setText(order.getReviewStatus() > 0 ? "已评价" : "未评价");
                    }
                }
            }
        }
    }

    /**
     * Fills the fields every role shares: the code, the creation time formatted as MM-dd HH:mm,
     * the thumbnail, title, price with a currency sign, and count with a suffix. It then hides the
     * three extra buttons and the four slots, and attaches fresh listeners.
     */
    private void setItemCommon(View view, BViewHolder holder, final OrderModel order, int position) {
        holder.tv_order_num.setText(order.getCode());
        holder.tv_datetime.setText(TimeUtil.formatString(order.getCreatedDate(), "MM-dd HH:mm"));
        // Shows the placeholder drawable until the thumbnail loads, so a reused row does not keep
        // showing the previous order's image while the new one is fetched.
        mPicasso.load(StringUtil.ImageUrlS(order.getItem().getThumbPicture())).placeholder(R.drawable.bg_placeholder).into(holder.iv_thumb);
        holder.dd_tv_title.setText(order.getItem().getTitle());
        holder.tv_xianjia.setText("¥" + order.getPrice());
        holder.tv_count.setText(order.getCount() + "件");
        holder.tv_lxjr.setVisibility(View.GONE);
        holder.tv_ckwl.setVisibility(View.GONE);
        holder.tv_sqth.setVisibility(View.GONE);
        // All three listeners are set again on every bind, so their captured order always matches
        // the row's current order even after the row is reused.
        holder.tv_lxjr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String tmp = "/_web/views/order/orderdetail.aspx?code=";
                // Builds the order page URL from a fixed host and path plus the order code. It
                // goes into the chat bundle with the order's title, price and thumbnail, and
                // ChatHelper.JumpToChat opens the chat from there.
                String url = "http://www.orders.example" + tmp + order.getCode();
                bundle.putString("title", "我的订单");
                bundle.putString("order_title", "订单号：" + order.getCode());
                bundle.putString("price", "￥：" + order.getPrice());
                bundle.putString("desc", order.getItem().getTitle());
                bundle.putString("img_url", order.getItem().getThumbPicture());
                bundle.putString("item_url", url);
                bundle.putString("type", "dingdan");
                bundle.putString("fromType", "0");
                ChatHelper.JumpToChat(context, bundle);
            }
        });
        holder.tv_ckwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_data", order);
                ActivityUtil.start(ExpressQueryActivity.class, bundle);
            }
        });
        holder.tv_sqth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ApplyMediationActivity straight from the adapter's context, passing only
                // the order id under "orderid".
                Intent it = new Intent(context, ApplyMediationActivity.class);
                it.putExtra("orderid", order.getId());
                context.startActivity(it);
            }
        });
        // Resets visibility and drops any listener left from the order this reused row showed
        // before. Without this, a button could still act on an old order.
        holder.leftAction.setVisibility(View.GONE);
        holder.leftStatus.setVisibility(View.GONE);
        holder.rightAction.setVisibility(View.GONE);
        holder.rightStatus.setVisibility(View.GONE);

        //点击事件
        holder.leftAction.setOnClickListener(null);
        holder.leftStatus.setOnClickListener(null);
        holder.rightAction.setOnClickListener(null);
        holder.rightStatus.setOnClickListener(null);
        // Shows the tv_ckwl button once the status is at least OrderStatus_已支付 and the mail status
        // is not 0. Each role method runs after this and can only add more views.
        if (order.getStatus() >= CyhConstants.OrderStatus_已支付) {
            if (order.getMailStatus() != 0) {
                holder.tv_ckwl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used when the current user is the order's buyer. tv_lxjr is shown and the left label turned
     * on by default. tv_sqth also appears when the order is 已支付 or 已完成 with a non-zero mail
     * status. The status chain below then picks the left and right slots.
     */
    private void setItemBuyer(View view, BViewHolder holder, final OrderModel order, int position) {
        holder.tv_lxjr.setVisibility(View.VISIBLE);
        holder.tv_lxjr.setClickable(true);
        holder.leftStatus.setVisibility(View.VISIBLE);
        if (order.getStatus() == CyhConstants.OrderStatus_已支付 || order.getStatus() == CyhConstants.OrderStatus_已完成) {
            if (order.getMailStatus() != 0) {
                holder.tv_sqth.setVisibility(View.VISIBLE);
            }
        }

        // For an unpaid order the left slot becomes an action. The label text is set first and
        // then hidden, and the pay handler follows the same PayMethod_XianXia split as in
        // setItemNormal.
        if (order.getStatus() == CyhConstants.OrderStatus_待支付) { //待支付
            holder.leftAction.setVisibility(View.VISIBLE);
            holder.leftStatus.setText("待支付");
            holder.leftAction.setText(order.getPayMethod() == CyhConstants.PayMethod_XianXia ? "确认支付" : "去付款");
            holder.leftStatus.setVisibility(View.GONE);
            if (order.getPayMethod() == CyhConstants.PayMethod_XianXia) {
                holder.leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = "确认此订单已付款成功";
                        String msg = "用户转账到藏友用户后，再点击确认支付；提示：需藏友汇官方确认收款成功后此订单才真是有效！";
                        DialogUtil.show(context, title, msg, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SFAPIOrder.confirmpayment(order.getId(), new SFCallBack<SRModel<String>>() {
                                    @Override
                                    public void onSuccess(SRModel<String> orderModelSRModel) {
                                        if (orderModelSRModel.code < 0) {
                                            DialogUtil.show(orderModelSRModel.message);
                                        } else {
                                            order.setStatus(1);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }, "", null);
                    }
                });
            } else {
                holder.leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        bundle.putInt("fromorderlist", 1);
                        ActivityUtil.start(PayResultActivity.class, bundle);
                    }
                });
            }
        } else if (order.getStatus() == CyhConstants.OrderStatus_支付待审核) { //支付待审核
            holder.leftStatus.setVisibility(View.VISIBLE);
            holder.leftStatus.setText("支付待审核");
        } else if (order.getStatus() == CyhConstants.OrderStatus_已支付) {
            // While mail status is 0, the buyer sees a waiting label. A remind action is added
            // only if no reminder has been sent; once remind is set, the label text changes
            // instead.
            if (order.getMailStatus() == 0) {
                holder.leftStatus.setText("待发货");

                if (order.getRemindDelivery() == 0) {
                    holder.rightAction.setVisibility(View.VISIBLE);
                    holder.rightAction.setText("提醒发货");
                    holder.rightAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SFAPIOrder.reminddelivery(order.getId(), new SFCallBack<SRModel<String>>() {
                                @Override
                                public void onSuccess(SRModel<String> orderModelSRModel) {
                                    if (orderModelSRModel.code < 0) {
                                        DialogUtil.show(orderModelSRModel.message);
                                    } else {
                                        order.setRemindDelivery(1);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    holder.leftStatus.setText("待发货[已提醒发货]");
                }
            } else {
                holder.leftStatus.setText("已发货");
                holder.leftStatus.setVisibility(View.GONE);
                holder.leftAction.setVisibility(View.VISIBLE);
                holder.leftAction.setText("确认收货");
                holder.leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SFAPIOrder.confirmreceive(order.getId(), null, new SFCallBack<SRModel<String>>() {
                            @Override
                            public void onSuccess(SRModel<String> orderModelSRModel) {
                                if (orderModelSRModel.code < 0) {
                                    DialogUtil.show(orderModelSRModel.message);
                                } else {
                                    // On success the order becomes OrderStatus_已完成 locally, the
                                    // list is redrawn, and OrderRatingActivity starts with the
                                    // order id. The buyer moves from receipt straight to rating.
                                    order.setStatus(CyhConstants.OrderStatus_已完成);
                                    notifyDataSetChanged();

                                    Intent it = new Intent(context, OrderRatingActivity.class);
                                    it.putExtra("orderid", order.getId());
                                    context.startActivity(it);
                                }
                            }
                        });
                    }
                });
            }
        } else if (order.getStatus() == CyhConstants.OrderStatus_已完成 || order.getStatus() == CyhConstants.OrderStatus_已结单) { //"已完成"
            // 已完成 and 已结单 both show the same completed label.
            holder.leftStatus.setText("已完成");
        } else {
            // Any status not matched above hides the left label again, so unknown statuses show no
            // slot text.
            holder.leftStatus.setVisibility(View.GONE);
        }
    }

    private void setItemSaler(View view, BViewHolder holder, OrderModel order, int position) {

    }

    static class BViewHolder {
        @Bind(R.id.dd_tv_order_num)
        TextView tv_order_num;
        @Bind(R.id.dd_tv_datetime)
        TextView tv_datetime;
        @Bind(R.id.dd_iv_thumb)
        ImageView iv_thumb;
        @Bind(R.id.dd_tv_title)
        TextView dd_tv_title;
        @Bind(R.id.dd_tv_xianjia)
        TextView tv_xianjia;
        @Bind(R.id.dd_tv_count)
        TextView tv_count;
        @Bind(R.id.tv_lxjr)
        TextView tv_lxjr;
        @Bind(R.id.tv_ckwl)
        TextView tv_ckwl;
        @Bind(R.id.tv_sqth)
        TextView tv_sqth;
        @Bind(R.id.tv_order_left_action)
        TextView leftAction;
        @Bind(R.id.tv_order_left_status)
        TextView leftStatus;
        @Bind(R.id.tv_order_right_action)
        TextView rightAction;
        @Bind(R.id.tv_order_right_status)
        TextView rightStatus;

        /**
         * Runs once per inflated row. ButterKnife.bind fills every field through the generated
         * binder and fails if a required id is missing from the row layout.
         */
        public BViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
