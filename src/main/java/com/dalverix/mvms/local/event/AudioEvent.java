/*
 * Wraps a block of audio bytes with sample and length values, offering a copying constructor, a
 * sharing copy constructor and a shallow clone.
 */
package com.dalverix.mvms.local.event;

public final class AudioEvent implements Cloneable {

    public byte[] mAudioData;
    public int sample;
    public int lenth;

    /**
     * Shares the source's byte array instead of copying it, so a change to the bytes shows through
     * both events.
     */
    public AudioEvent(AudioEvent audioEvent){
        this.mAudioData = audioEvent.mAudioData;
        this.sample = audioEvent.sample;
        this.lenth = audioEvent.lenth;
    }

    public AudioEvent(byte[] data){
        // Clones the input so later changes to the caller's array do not reach this event; sample
        // and lenth stay 0, and a null array throws NullPointerException.
        this.mAudioData = data.clone();
    }

    @Override
    public Object clone(){
        AudioEvent audioEvent = null;
        try{
            // Shallow copy: the clone shares the same mAudioData array as this event.
            audioEvent = (AudioEvent)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return audioEvent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioEvent{");
        sb.append(", sample=");
        sb.append(sample);
        sb.append(", lenth=");
        sb.append(lenth);
        sb.append('}');
        return sb.toString();
    }
}
