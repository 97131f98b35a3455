/*
 * Turns one XML packet string into a server message object, using an Android pull parser that this
 * instance keeps and reuses. parse walks the parser events: a reply, error or event start tag
 * creates the matching message type, and every other start and end tag is passed to that message.
 * The closing root tag marks the message complete, and parse returns it only in that case. The
 * message types get this parser through their constructor, and from it the pull parser and the
 * name-to-class function map. All parse state lives in fields, so one instance should run one
 * parse at a time.
 */
package com.dorrelix.emas.netapi.core;

import android.util.Xml;

import com.dorrelix.emas.netapi.core.function.AcknowledgeForm;
import com.dorrelix.emas.netapi.core.function.AcknowledgeMessage;
import com.dorrelix.emas.netapi.core.function.AddListItemToFavourites;
import com.dorrelix.emas.netapi.core.function.AddNowPlayingToFavourites;
import com.dorrelix.emas.netapi.core.function.AddURIToFavourites;
import com.dorrelix.emas.netapi.core.function.BrowseParent;
import com.dorrelix.emas.netapi.core.function.BrowseRow;
import com.dorrelix.emas.netapi.core.function.ClearFavourites;
import com.dorrelix.emas.netapi.core.function.DebugGetModuleList;
import com.dorrelix.emas.netapi.core.function.DebugMessage;
import com.dorrelix.emas.netapi.core.function.DebugSetLevel;
import com.dorrelix.emas.netapi.core.function.Disconnect;
import com.dorrelix.emas.netapi.core.function.GetAPIVersion;
import com.dorrelix.emas.netapi.core.function.GetActiveForm;
import com.dorrelix.emas.netapi.core.function.GetActiveList;
import com.dorrelix.emas.netapi.core.function.GetActiveMessage;
import com.dorrelix.emas.netapi.core.function.GetBridgeCoAppVersions;
import com.dorrelix.emas.netapi.core.function.GetFavouritesItems;
import com.dorrelix.emas.netapi.core.function.GetFavouritesStatus;
import com.dorrelix.emas.netapi.core.function.GetMACAddress;
import com.dorrelix.emas.netapi.core.function.GetMute;
import com.dorrelix.emas.netapi.core.function.GetNetworkConnectionStatus;
import com.dorrelix.emas.netapi.core.function.GetNowPlaying;
import com.dorrelix.emas.netapi.core.function.GetNowPlayingTime;
import com.dorrelix.emas.netapi.core.function.GetRandom;
import com.dorrelix.emas.netapi.core.function.GetRepeat;
import com.dorrelix.emas.netapi.core.function.GetRows;
import com.dorrelix.emas.netapi.core.function.GetValidTransportControls;
import com.dorrelix.emas.netapi.core.function.GetViewState;
import com.dorrelix.emas.netapi.core.function.GetVolume;
import com.dorrelix.emas.netapi.core.function.GoHome;
import com.dorrelix.emas.netapi.core.function.InvokeItemAction;
import com.dorrelix.emas.netapi.core.function.IsPaused;
import com.dorrelix.emas.netapi.core.function.IsPlaying;
import com.dorrelix.emas.netapi.core.function.IsScanning;
import com.dorrelix.emas.netapi.core.function.IsStopped;
import com.dorrelix.emas.netapi.core.function.Next;
import com.dorrelix.emas.netapi.core.function.Pause;
import com.dorrelix.emas.netapi.core.function.Ping;
import com.dorrelix.emas.netapi.core.function.Play;
import com.dorrelix.emas.netapi.core.function.PlayRow;
import com.dorrelix.emas.netapi.core.function.Previous;
import com.dorrelix.emas.netapi.core.function.RemoveItemFromFavourites;
import com.dorrelix.emas.netapi.core.function.RequestAPIVersion;
import com.dorrelix.emas.netapi.core.function.RequestChangeViewState;
import com.dorrelix.emas.netapi.core.function.ScanDec;
import com.dorrelix.emas.netapi.core.function.ScanInc;
import com.dorrelix.emas.netapi.core.function.SearchRows;
import com.dorrelix.emas.netapi.core.function.SetHeartbeatTimeout;
import com.dorrelix.emas.netapi.core.function.SetMute;
import com.dorrelix.emas.netapi.core.function.SetRandom;
import com.dorrelix.emas.netapi.core.function.SetRepeat;
import com.dorrelix.emas.netapi.core.function.SetSeek2Time;
import com.dorrelix.emas.netapi.core.function.SetVolume;
import com.dorrelix.emas.netapi.core.function.Stop;
import com.dorrelix.emas.netapi.core.function.StopScan;
import com.dorrelix.emas.netapi.core.function.StoreFavouritesToFlash;
import com.dorrelix.emas.netapi.core.function.TunnelFromHost;
import com.dorrelix.emas.netapi.core.function.TunnelToHost;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

//TODO: refactor using a pool instead of new instances?
public class AANPacketParser {

    /**
     * Tracks how far parse got. IDLE is set at the start of each parse, PROGRESS once a child tag
     * has been passed to a message, and READY when a closing reply, error or event tag is seen.
     * Only READY makes parse return a message.
     */
    enum ParseState {
        IDLE,
        PROGRESS,
        READY
    }

    /**
     * Written by parse and both tag handlers, and read by parse after the event loop to decide
     * between returning the message and returning null.
     */
    ParseState mState;

    /**
     * The message being built. Each reply, error or event start tag replaces it. parse does not
     * clear it, so it keeps the last message between calls.
     */
    AANServerMessage mServerMessage;

    /**
     * One pull parser serves every packet. setInput in parse points it at new input, and the
     * message objects reach it through getParser.
     */
    XmlPullParser mParser = Xml.newPullParser();

    /**
     * Maps an unqualified class name, such as "Ping", to its function class. It is filled once in
     * the constructor and exposed through getFunctionMap.
     */
    Map<String, Class<?>> mFunctionMap;

    /**
     * The map is built before any parse can run. The AANParserUtil.getInstance result is
     * discarded, so only the call itself matters here.
     */
    public AANPacketParser() {
        super();
        fillFunctionMap();
        AANParserUtil.getInstance();
    }

    /**
     * Example: for "<reply><a/></reply>", START reply creates an AANReply, START a sets PROGRESS
     * and is passed to it, END a is passed on, and END reply sets READY, so the AANReply is
     * returned. A truncated packet never reaches READY and yields null. A null packet throws
     * inside the try, is logged, and also yields null.
     */
    public AANServerMessage parse(String aPacket) {
        AANServerMessage lMessage = null;
        mState = ParseState.IDLE;
        try {
            // getBytes uses the platform default charset. The null encoding argument lets the
            // parser decide how to decode the bytes.
            mParser.setInput(new ByteArrayInputStream(aPacket.getBytes()), null);
            int lEventType = mParser.getEventType();
            // Text and other non-tag events fall to the default branch and are skipped at this
            // level. Any handling of them is left to what the message does with the parser.
            while (lEventType != XmlPullParser.END_DOCUMENT) {
                switch (lEventType) {
                    case XmlPullParser.START_TAG:
                        handleStartTag();
                        break;

                    case XmlPullParser.END_TAG:
                        handleEndTag();
                        break;

                    default:
                        break;
                }
                // next must advance on every pass, otherwise the loop would keep seeing the same
                // event forever.
                lEventType = mParser.next();
            }

        } catch (Exception e) {
            // Any failure from the parser or a message handler ends the loop. Concatenating with
            // "" keeps a null exception message from breaking the log call.
            Log.e("AANPacketParser", "" + e.getMessage());
        }
        // A message that is only partly built is never handed out. If an exception happens after
        // the closing root tag, the message is still returned because READY is already set.
        if (mState == ParseState.READY) {
            lMessage = mServerMessage;
        }
        return lMessage;
    }

    /**
     * Lets message objects read attributes and text from the same parser position that parse is
     * driving.
     */
    public XmlPullParser getParser() {
        return mParser;
    }

    /**
     * Lets other code look up a function class by its simple name.
     */
    public Map<String, Class<?>> getFunctionMap() {
        return mFunctionMap;
    }

    /**
     * Root tag names are compared exactly, and case matters. A root tag that appears inside a
     * message starts a new message, and the old one is dropped. Non-root tags seen before any
     * message exists are ignored.
     */
    protected void handleStartTag() throws Exception {
        String lTagName = mParser.getName();
        if (lTagName.equals("reply")) {
            mServerMessage = new AANReply(this);
        } else if (lTagName.equals("error")) {
            mServerMessage = new AANError(this);
        } else if (lTagName.equals("event")) {
            mServerMessage = new AANEvent(this);
        } else {
            if (mServerMessage != null) {
                // Inside a message: let the message handle its own child tags
                mState = ParseState.PROGRESS;
                mServerMessage.handleStartTag(mParser);
            }
        }
    }

    /**
     * The closing root tag is not passed to the message; it only sets READY. Any of the three root
     * names ends the message, even if it does not match the tag that opened it. While no message
     * exists, every end tag is ignored.
     */
    protected void handleEndTag() {
        if (mServerMessage != null) {
            String lTagName = mParser.getName();
            if (lTagName.equals("reply")
                    || lTagName.equals("error")
                    || lTagName.equals("event")) {
                mState = ParseState.READY;
            } else {
                mServerMessage.handleEndTag(mParser);
            }
        }
    }

    /**
     * Keys come from getSimpleName, so a lookup must use the unqualified class name. Putting the
     * same key again replaces the earlier entry, so each name maps to exactly one class.
     */
    private void fillFunctionMap() {
        mFunctionMap = new HashMap<String, Class<?>>();
        mFunctionMap.put(GetAPIVersion.class.getSimpleName(), GetAPIVersion.class);
        mFunctionMap.put(RequestAPIVersion.class.getSimpleName(), RequestAPIVersion.class);
        mFunctionMap.put(Ping.class.getSimpleName(), Ping.class);
        mFunctionMap.put(Disconnect.class.getSimpleName(), Disconnect.class);

        // View / Navigation
        mFunctionMap.put(GetViewState.class.getSimpleName(), GetViewState.class);
        mFunctionMap.put(RequestChangeViewState.class
                .getSimpleName(), RequestChangeViewState.class);
        mFunctionMap.put(GoHome.class.getSimpleName(), GoHome.class);
        mFunctionMap.put(GetActiveList.class.getSimpleName(), GetActiveList.class);
        mFunctionMap.put(GetRows.class.getSimpleName(), GetRows.class);
        mFunctionMap.put(PlayRow.class.getSimpleName(), PlayRow.class);
        mFunctionMap.put(BrowseRow.class.getSimpleName(), BrowseRow.class);
        mFunctionMap.put(BrowseParent.class.getSimpleName(), BrowseParent.class);
        mFunctionMap.put(SearchRows.class.getSimpleName(), SearchRows.class);

        // Playback
        mFunctionMap.put(GetNowPlaying.class.getSimpleName(), GetNowPlaying.class);
        mFunctionMap.put(GetNowPlaying.class.getSimpleName(), GetNowPlaying.class);
        mFunctionMap.put(Play.class.getSimpleName(), Play.class);
        mFunctionMap.put(IsPlaying.class.getSimpleName(), IsPlaying.class);
        mFunctionMap.put(Stop.class.getSimpleName(), Stop.class);
        mFunctionMap.put(IsStopped.class.getSimpleName(), IsStopped.class);
        mFunctionMap.put(Pause.class.getSimpleName(), Pause.class);
        mFunctionMap.put(IsPaused.class.getSimpleName(), IsPaused.class);
        mFunctionMap.put(Next.class.getSimpleName(), Next.class);
        mFunctionMap.put(Previous.class.getSimpleName(), Previous.class);
        mFunctionMap.put(ScanInc.class.getSimpleName(), ScanInc.class);
        mFunctionMap.put(ScanDec.class.getSimpleName(), ScanDec.class);
        mFunctionMap.put(IsScanning.class.getSimpleName(), IsScanning.class);
        mFunctionMap.put(StopScan.class.getSimpleName(), StopScan.class);
        mFunctionMap.put(SetRepeat.class.getSimpleName(), SetRepeat.class);
        mFunctionMap.put(SetRandom.class.getSimpleName(), SetRandom.class);
        mFunctionMap.put(GetRepeat.class.getSimpleName(), GetRepeat.class);
        mFunctionMap.put(GetRandom.class.getSimpleName(), GetRandom.class);
        mFunctionMap.put(GetValidTransportControls.class
                .getSimpleName(), GetValidTransportControls.class);
        mFunctionMap.put(SetSeek2Time.class.getSimpleName(), SetSeek2Time.class);

        // Volumes
        mFunctionMap.put(SetVolume.class.getSimpleName(), SetVolume.class);
        mFunctionMap.put(GetVolume.class.getSimpleName(), GetVolume.class);
        mFunctionMap.put(SetMute.class.getSimpleName(), SetMute.class);
        mFunctionMap.put(GetMute.class.getSimpleName(), GetMute.class);

        // Messages
        mFunctionMap.put(GetActiveMessage.class.getSimpleName(), GetActiveMessage.class);
        mFunctionMap.put(AcknowledgeMessage.class.getSimpleName(), AcknowledgeMessage.class);

        // Bridge
        mFunctionMap.put(GetBridgeCoAppVersions.class
                .getSimpleName(), GetBridgeCoAppVersions.class);
        mFunctionMap.put(GetNetworkConnectionStatus.class
                .getSimpleName(), GetNetworkConnectionStatus.class);
        mFunctionMap.put(GetMACAddress.class.getSimpleName(), GetMACAddress.class);
        mFunctionMap.put(SetHeartbeatTimeout.class
                .getSimpleName(), SetHeartbeatTimeout.class);

        // Debug
        mFunctionMap.put(DebugGetModuleList.class.getSimpleName(), DebugGetModuleList.class);
        mFunctionMap.put(DebugSetLevel.class.getSimpleName(), DebugSetLevel.class);
        mFunctionMap.put(DebugMessage.class.getSimpleName(), DebugMessage.class);
        mFunctionMap.put(TunnelToHost.class.getSimpleName(), TunnelToHost.class);
        mFunctionMap.put(TunnelFromHost.class.getSimpleName(), TunnelFromHost.class);

        // Playback
        mFunctionMap.put(GetNowPlayingTime.class
                .getSimpleName(), GetNowPlayingTime.class);

        // Favourites
        mFunctionMap.put(StoreFavouritesToFlash.class
                .getSimpleName(), StoreFavouritesToFlash.class);
        mFunctionMap.put(AddListItemToFavourites.class
                .getSimpleName(), AddListItemToFavourites.class);
        mFunctionMap.put(AddNowPlayingToFavourites.class
                .getSimpleName(), AddNowPlayingToFavourites.class);
        mFunctionMap.put(AddURIToFavourites.class.getSimpleName(), AddURIToFavourites.class);
        mFunctionMap.put(ClearFavourites.class.getSimpleName(), ClearFavourites.class);
        mFunctionMap.put(RemoveItemFromFavourites.class
                .getSimpleName(), RemoveItemFromFavourites.class);
        mFunctionMap.put(GetFavouritesItems.class.getSimpleName(), GetFavouritesItems.class);
        mFunctionMap.put(GetFavouritesStatus.class.getSimpleName(), GetFavouritesStatus.class);

        // Forms
        mFunctionMap.put(GetActiveForm.class.getSimpleName(), GetActiveForm.class);
        mFunctionMap.put(AcknowledgeForm.class.getSimpleName(), AcknowledgeForm.class);
        mFunctionMap.put(InvokeItemAction.class.getSimpleName(), InvokeItemAction.class);
    }
}
