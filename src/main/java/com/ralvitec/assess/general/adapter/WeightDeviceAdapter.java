/*
 * Shows found Bluetooth scale devices in a single-choice RecyclerView with one extra footer row
 * holding a linked tip text. The footer is always the last position, after every device, and
 * device rows show the name or, if it is empty, the address. Selection is remembered by device
 * address: a click stores the address, isPositionSelected compares against it, and addItem uses it
 * to reselect a matching device when none is selected.
 */
package com.ralvitec.assess.general.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.framework.view.ClickableTextSpan;
import com.ralvitec.assess.framework.view.SuperLinkTextView;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.service.adapter.BaseRecyclerAdapter;
import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

/**
 * 体重设备列表适配器
 */
public class WeightDeviceAdapter extends SingleChoiceAdapter<BluetoothDevice> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EXTRA = 1;
    private static final int TYPE_FOOTER = 2;

    private String footerText;
    private ClickableTextSpan.OnSpanClickListener linkClickListener;
    private String selectedAddress;

    public WeightDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        int resultId;
        // The footer always takes the last position; with no devices, position 0 is the footer.
        if (position == getItemCount() - 1) {
            // 页尾
            resultId = TYPE_FOOTER;
        }
        else {
            // 设备项目
            resultId = TYPE_ITEM;
        }
        return resultId;
    }

    @Override
    public int getItemCount() {
        // One more than the device count to make room for the footer.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.footer_weight_device, parent, false);
            holder = new FooterHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.item_weight_device, parent, false);
            holder = new DeviceHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceHolder) {
            DeviceHolder deviceHolder = (DeviceHolder)holder;
            BluetoothDevice device = getItem(position);

            String displayName;
            // Devices with a null or empty name fall back to the hardware address.
            if (!TextUtils.isEmpty(device.getName())) {
                displayName = device.getName();
            } else {
                displayName = device.getAddress();
            }
            deviceHolder.nameText.setText(displayName);
        }

        if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder)holder;
            // Listener and text are set on every bind; setFooterText calls notifyDataSetChanged so
            // the new text reaches the footer, while setLinkClickListener alone does not rebind.
            footerHolder.linkText.setSuperLinkClickListener(linkClickListener);
            footerHolder.linkText.setText(footerText == null ? "" : footerText);
        }
    }

    @Override
    protected void updateCheckState(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has no checked state, so only device rows are updated.
        if (holder instanceof DeviceHolder)
            super.updateCheckState(holder, position);
    }

    @Override
    public BaseRecyclerAdapter addItem(BluetoothDevice item, boolean change) {
        super.addItem(item, change);
        // Example: after clicking a device with address X, if the list has no selection and X is
        // added again, the scan finds the row whose address equals X and selects it.
        if (getSelectedItem() == null) {
            for (int position = 0; position < getItemCount(); position ++) {
                if (isPositionSelected(position)) {
                    setSelectedPosition(position);
                    break;
                }
            }
        }
        return this;
    }

    @Override
    protected void dispatchItemClick(View view, BluetoothDevice item, int position) {
        // Stored before dispatch so selection is tracked by address rather than by row, which
        // stays correct when rows shift.
        selectedAddress = item.getAddress();
        super.dispatchItemClick(view, item, position);
    }

    @Override
    protected boolean isPositionSelected(int position) {
        BluetoothDevice device = getItem(position);
        // A null selectedAddress never matches, so nothing counts as selected before the first
        // click.
        return (device != null) && (device.getAddress() != null) && device.getAddress().equals(selectedAddress);
    }

    public void setFooterText(String text) {
        footerText = text;
        notifyDataSetChanged();
    }

    public void setLinkClickListener(ClickableTextSpan.OnSpanClickListener lister) {
        linkClickListener = lister;
    }

    private class DeviceHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        DeviceHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) WeightDeviceAdapter.this.findView(itemView, R.id.tv_device_name);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private SuperLinkTextView linkText;

        FooterHolder(View itemView) {
            super(itemView);
            this.linkText = (SuperLinkTextView) WeightDeviceAdapter.this.findView(itemView, R.id.tv_tip);
        }
    }
}
