package app.core;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.read.Tts.TTSVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * Voices of the listening window, the selected one marked in the accent color.
 */
public class TTSVoiceListAdapter extends BaseAdapter {

    private final List<TTSVoice> mVoices = new ArrayList<TTSVoice>();
    private String mSelectedVoiceId;

    public void setData(List<TTSVoice> voices) {
        mVoices.clear();
        if (voices != null) {
            mVoices.addAll(voices);
        }
        notifyDataSetChanged();
    }

    public void setSelectedVoice(String voiceId) {
        mSelectedVoiceId = voiceId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVoices.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TTSVoice voice = mVoices.get(position);
        view.setText(voice.getVoiceName());
        boolean selected = voice.getVoiceId() != null && voice.getVoiceId().equals(mSelectedVoiceId);
        view.setTextColor(selected ? 0xFFE8554D : 0xFF333333);
        return view;
    }
}
