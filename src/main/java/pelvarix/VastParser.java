/*
 * Reads a VAST XML string into a VastAd that the caller supplies. The constructor turns the string
 * into a UTF-8 byte stream. parse2 builds a DOM from it, then looks up each element by tag name
 * across the whole document, nested ones included, and passes the nodes to helper methods that
 * trim text and attributes and add them to the ad. Single-valued fields are set only when exactly
 * one matching element exists; repeated ones are added for every match. The first parse2 call
 * consumes and closes the stream, so each instance serves one parse.
 */
package pelvarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VastParser {

    /**
     * Filled by the constructor and consumed by the first parse2 call.
     */
    public InputStream inputStream;

    public VastParser(String vastStr) {
        try {
            Logger.debug("VastUtility", "vastStr : " + vastStr);
            this.inputStream = new ByteArrayInputStream(vastStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available
        }
    }

    /**
     * Returns "" for a null node; otherwise it returns the node's text with all its descendants
     * concatenated and trimmed. A null from getTextContent, as DOM gives for document-type nodes,
     * is passed through.
     */
    public final String getNodeText(Node node) {
        String text = "";
        if (node != null) {
            text = node.getTextContent();
            if(text != null) {
                text = text.trim();
            }
        }
        return text;
    }

    /**
     * Adds one tracking entry per node, in document order; event and offset are null when the
     * attribute is absent, so <Tracking event="start"> with no offset yields ("start", null,
     * trimmed URL).
     */
    public final void parseTrackings(NodeList trackings, VastAd vastAd) {
        Logger.verbose("VastUtility", "tracking.length : " + trackings.getLength());
        for(int trackingNode = 0, last = trackings.getLength(); trackingNode < last; trackingNode++) {
            Node trackingItem= trackings.item(trackingNode);
            String url = trackingItem.getTextContent();
            if(url != null) {
                url = url.trim();
            }
            // The nodes parse2 passes come from getElementsByTagName and are elements, so this map
            // is present.
            NamedNodeMap attributes = trackingItem.getAttributes();
            String event = null;
            if(attributes.getNamedItem("event") !=null){
                event = attributes.getNamedItem("event").getNodeValue();
                if(event != null){
                    event = event.trim();
                }
            }
            String offset = null;
            if(attributes.getNamedItem("offset") != null){
                offset = attributes.getNamedItem("offset").getNodeValue();
                if(offset != null){
                    offset = offset.trim();
                }
            }

            vastAd.addTracking(event, offset, url);
        }
    }

    /**
     * Builds one VerificationResource per Verification element, even when it has no usable
     * children, which gives an empty script list.
     */
    public final void parseVerifications(NodeList verifications, VastAd vastAd) {
        for (int index = 0; index < verifications.getLength(); index++) {
            // A fresh list per Verification keeps script URLs from one vendor out of the next.
            List<String> jsResources = new ArrayList<>();

            Node verification = verifications.item(index);
            // Only direct children are scanned, so resources nested deeper under this Verification
            // are not collected.
            NodeList verificationsNodeList= verification.getChildNodes();
            String verificationParameters = null;
            String vendorKey = null;
            if(verification.hasAttributes()) {
                NamedNodeMap attributes = verification.getAttributes();
                if(attributes.getNamedItem("vendor") != null){
                    vendorKey = attributes.getNamedItem("vendor").getNodeValue();
                    if(vendorKey != null){
                        vendorKey = vendorKey.trim();
                    }
                    Logger.debug("VastUtility", "vendorKey : " + vendorKey);
                }
            }

            for (int verificationNode = 0, last = verificationsNodeList.getLength(); verificationNode < last; verificationNode++) {
                // "VerificationParameters" or "JavaScriptResource"
                Node verificationsNode = verificationsNodeList.item(verificationNode);
                // Child lists include the whitespace text nodes between tags; the element check
                // skips them.
                if (verificationsNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("VerificationParameters".equals(verificationsNode.getNodeName())) {
                        // Kept untrimmed, unlike the other values; when several are present, the
                        // last one wins.
                        verificationParameters = verificationsNode.getTextContent();
                    }

                    if("JavaScriptResource".equals(verificationsNode.getNodeName()) && verificationsNode.hasAttributes()) {
                        NamedNodeMap attributes = verificationsNode.getAttributes();
                        if(attributes.getNamedItem("apiFramework") !=null){
                            // Compares the raw attribute, so only an exact, case-sensitive "omid"
                            // is collected and other frameworks are ignored.
                            if ("omid".equals(attributes.getNamedItem("apiFramework").getNodeValue())) {
                                String url = verificationsNode.getTextContent();
                                if(url != null){
                                    url = url.trim();
                                }
                                Logger.debug("VastUtility", "jsResources : " + url);
                                jsResources.add(url);
                            }
                        }
                    }
                }
            }

            vastAd.addVerification(new VerificationResource(vendorKey, verificationParameters, jsResources));
        }
    }

    /**
     * Adds one media file per element; width and height are passed as trimmed strings and not
     * parsed as numbers, and any missing attribute is passed as null.
     */
    public final void parseMediaFiles(NodeList mediaFiles, VastAd vastAd) {
        Logger.debug("VastUtility", "mediaFile.length : " + mediaFiles.getLength());
        for(int mediaFilesNode = 0, last = mediaFiles.getLength(); mediaFilesNode < last; mediaFilesNode++) {
            Node mediaFileItem = mediaFiles.item(mediaFilesNode);
            String url = mediaFileItem.getTextContent();
            if(url != null){
                url = url.trim();
            }
            NamedNodeMap attributes = mediaFileItem.getAttributes();
            String delivery = null;
            if(attributes.getNamedItem("delivery") != null){
                delivery = attributes.getNamedItem("delivery").getNodeValue();
                if(delivery != null){
                    delivery = delivery.trim();
                }
            }
            String width = null;
            if(attributes.getNamedItem("width") != null){
                width = attributes.getNamedItem("width").getNodeValue();
                if(width != null){
                    width = width.trim();
                }
            }
            String height = null;
            if(attributes.getNamedItem("height") != null){
                height = attributes.getNamedItem("height").getNodeValue();
                if(height != null){
                    height = height.trim();
                }
            }
            String apiFramework = null;
            if(attributes.getNamedItem("apiFramework") != null){
                apiFramework = attributes.getNamedItem("apiFramework").getNodeValue();
                if(apiFramework != null){
                    apiFramework= apiFramework.trim();
                }
            }

            vastAd.addMediaFile(delivery, width, height, url, apiFramework);
        }
    }

    /**
     * Leaves the ad's version unchanged when the root element has no version attribute.
     */
    public final void parseVastVersion(Node vastNode, VastAd vastAd) {
        NamedNodeMap attributes = vastNode.getAttributes();
        if(attributes.getNamedItem("version") != null){
            String vastVersion = attributes.getNamedItem("version").getNodeValue();
            if(vastVersion != null){
                vastVersion = vastVersion.trim();
            }
            vastAd.setVersion(vastVersion);
        }
    }

    /**
     * Fills and returns ad on success. On a parse failure it logs the error and returns a new
     * empty VastAd instead. The object passed in may already hold partial data by then, so callers
     * must use the returned value.
     */
    public VastAd parse2(VastAd ad) throws IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Turns off external general and parameter entities so the parser does not resolve
            // them from outside the string; a parser that rejects these features throws
            // ParserConfigurationException, which is ignored, and parsing goes on with the
            // defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }
        Document doc;

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(this.inputStream);
            NodeList documentNodeList;

            // version
            documentNodeList = doc.getElementsByTagName("VAST");
            // Exactly one VAST element is required; zero or several leave the version unset.
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {
                Node vastNode = documentNodeList.item(0);
                parseVastVersion(vastNode, ad);
            }

            // "inline"
            documentNodeList = doc.getElementsByTagName("InLine");
            // Marks the ad as InLine only when there is exactly one InLine element anywhere; a
            // document with two ads that each hold one gives a count of 2 and no mark.
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {
                ad.markInLine();
            }

            // "mediaFile"
            documentNodeList = doc.getElementsByTagName("MediaFile");
            // The lookup covers the whole document, so MediaFile elements from every ad and
            // creative are merged into one list.
            if(null != documentNodeList && 0 < documentNodeList.getLength()) {
                parseMediaFiles(documentNodeList, ad);
            }

            // trackings
            documentNodeList = doc.getElementsByTagName("Tracking");
            if(null != documentNodeList && 0 < documentNodeList.getLength()) {

                parseTrackings(documentNodeList, ad);
            }

            // "duration"
            documentNodeList = doc.getElementsByTagName("Duration");
            // Duration, VASTAdTagURI, Error and ClickThrough all follow the exactly-one rule: with
            // two Duration elements, the count of 2 fails the test and no duration is set.
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {

                Node node = documentNodeList.item(0);
                ad.setDuration(getNodeText(node));
            }

            // VASTAdTagURI
            documentNodeList = doc.getElementsByTagName("VASTAdTagURI");
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {
                Node node = documentNodeList.item(0);
                // The trimmed tag URI text is stored through setWrapper.
                ad.setWrapper(getNodeText(node));
            }

            // error
            documentNodeList = doc.getElementsByTagName("Error");
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {
                ad.addError(getNodeText(documentNodeList.item(0)));
            }

            // impression
            documentNodeList = doc.getElementsByTagName("Impression");
            if(null != documentNodeList && 0 < documentNodeList.getLength()) {
                // Unlike Error, every Impression is added, in document order; an empty element
                // adds an empty string.
                for(int impressionNode = 0, last = documentNodeList.getLength(); impressionNode < last; impressionNode++) {
                    Node impressionItem = documentNodeList.item(impressionNode);
                    ad.addImpression(getNodeText(impressionItem));
                }
            }

            // click tracking
            documentNodeList = doc.getElementsByTagName("ClickTracking");
            // Tag lookup matches the exact name, so ClickTracking elements are kept apart from
            // Tracking ones; each one is added.
            if(null != documentNodeList && 0 < documentNodeList.getLength()) {
                for(int trackingNode = 0, last = documentNodeList.getLength(); trackingNode < last; trackingNode++) {
                    Node trackingNodeItem = documentNodeList.item(trackingNode);
                    ad.addClickTracking(getNodeText(trackingNodeItem));
                }
            }

            // ClickThrough
            documentNodeList = doc.getElementsByTagName("ClickThrough");
            if(null != documentNodeList && 1 == documentNodeList.getLength()) {
                ad.setVideoClick(getNodeText(documentNodeList.item(0)));
            }

            // Verification
            documentNodeList = doc.getElementsByTagName("Verification");
            if(null != documentNodeList && 0 < documentNodeList.getLength()) {
                parseVerifications(documentNodeList, ad);
            }

            Logger.debug("VastUtility", "vast.wrapper : " + ad.getWrapper());
            Logger.debug("VastUtility", "vast.errors.size : " + ad.getErrors().size());
            Logger.debug("VastUtility", "vast.duration : " + ad.getDuration());
            Logger.debug("VastUtility", "vast.videoClick : " + ad.getVideoClick());
            Logger.debug("VastUtility", "vast.impressions.size : " + ad.getImpressions().size());
            Logger.debug("VastUtility", "vast.mediaFiles.size : " + ad.getMediaFiles().size());
            Logger.debug("VastUtility", "vast.trackings.size : " + ad.getTrackings().size());
            Logger.debug("VastUtility", "vast.videoTrackings.size : " + ad.getVideoTrackings().size());
            Logger.debug("VastUtility", "vast.verification.size : " + ad.getVerifications().size());
            if(null != ad.getVerification()) {
                Logger.debug("VastUtility", "vast.verification.jsResources.size : " + ad.getVerification().getJsResources().size());
            }

        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.error("VastUtility", ex.getMessage(), ex);
            // The ad returned after one of these failures is a fresh instance, never the partly
            // filled one passed in.
            ad = new VastAd();

        } finally {
            // close the input stream
            if(null != inputStream) {
                // Runs whether parsing succeeded or not.
                inputStream.close();
            }
        }
        return ad;
    }
}
