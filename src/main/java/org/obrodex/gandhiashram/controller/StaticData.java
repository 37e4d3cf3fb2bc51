/*
 * Supplies the app's fixed, in-code content in several languages: the menu entries shown as
 * places, their translated titles, the feedback form's fields and the five-step rating scale those
 * fields offer. generateDummyPlaces reads the current language id from a Data built on the given
 * Context and asks getLangauageWiseMenu for each title, and getPlace searches that freshly built
 * list. getFeedbackForm builds eight fields for a language id and calls getOption once per rating
 * question. All three lookups switch on the same eleven language ids and fall back to English for
 * any other id.
 */
package org.obrodex.gandhiashram.controller;

import android.content.Context;

import java.util.ArrayList;

import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Feedback;
import org.obrodex.gandhiashram.model.Option;
import org.obrodex.gandhiashram.model.Place;

/**
 * Holds no per-instance data; its only field is the static shared instance, so every list it
 * returns is rebuilt on each call and callers may change what they receive without affecting later
 * calls.
 */
public class StaticData {

    /**
     * Shared instance created lazily by getInstance; the field is public and not final, so code
     * elsewhere may also read or replace it, and setting it to null makes the next getInstance
     * call build a new one.
     */
    public static StaticData staticData;

    /**
     * Returns the shared instance, creating it on the first call; because the class keeps no
     * per-instance data, any instance behaves the same as another.
     */
    public static StaticData getInstance() {
        // The check runs on every call, and only the first call, or the first one after the field
        // is cleared, constructs a new object.
        if (staticData == null)
            staticData = new StaticData();
        return staticData;
    }

    /**
     * Builds the five menu places in display order with ids 201, 202, 203, 205 and 206; there is
     * no entry for 204, so getPlace(204, ...) finds nothing. Each call creates new Place objects
     * and reads the language id again through a new Data object.
     */
    public ArrayList<Place> generateDummyPlaces(Context context) {
        // The Data object is used only to read the language id, and that one id is passed to every
        // title lookup below, so all five titles come out in the same language.
        Data data = new Data(context);
        ArrayList<Place> Places = new ArrayList<>();
        // Apart from the id, title and link, every place gets the same arguments: 65, 1, "active",
        // 0L, null and 0. The id passed first also selects the title, so the two must stay in
        // step; for example id 202 with language 5 yields the title "Événement en direct".
        Places.add(new Place(201, getLangauageWiseMenu(data.getLanguage_id(), 201), 65, 1, "https://virtual-tour.example/datalink/files/tour/site/index.html", "active", 0L, null, 0));
        Places.add(new Place(202, getLangauageWiseMenu(data.getLanguage_id(), 202), 65, 1, "https://museum.example/en/live-event.html", "active", 0L, null, 0));
        // Places 203 and 205 pass an empty string where the others pass a web address, so code
        // that opens the link must cope with places that have none.
        Places.add(new Place(203, getLangauageWiseMenu(data.getLanguage_id(), 203), 65, 1, "", "active", 0L, null, 0));
        Places.add(new Place(205, getLangauageWiseMenu(data.getLanguage_id(), 205), 65, 1, "", "active", 0L, null, 0));
        Places.add(new Place(206, getLangauageWiseMenu(data.getLanguage_id(), 206), 65, 1, "https://museum.example/en/privacy-policy-for-mobile-apps.html", "active", 0L, null, 0));
        // The list order is the order in which places reach callers; getPlace does not depend on
        // it because the ids here are distinct.
        return Places;
    }

    /**
     * Linear search by id over a freshly generated list, so each lookup costs a new Data object
     * and five Place constructions; an unknown id such as 204 returns null, which callers must
     * check.
     */
    public Place getPlace(int id, Context context) {
        ArrayList<Place> Places = generateDummyPlaces(context);
        // Stops at the first match; with the five distinct ids above, at most one entry can match.
        for (int i = 0; i < Places.size(); i++)
            if (id == Places.get(i).getPlace_id())
                return Places.get(i);
        // Reached only when no place carries the requested id.
        return null;
    }

    /**
     * Maps a language id and a menu id to a title with nested switches: the outer switch picks the
     * language, the inner one the menu entry. A known language with a menu id outside 201, 202,
     * 203, 205 and 206 breaks out of the inner switch and reaches the final return, so the result
     * is a single space, never null.
     */
    public String getLangauageWiseMenu(int languageId, int menuId) {
        // Language 1 and the default branch return the same English titles, so any id not listed
        // here, such as 0 or 3, shows English menus.
        switch (languageId) {
            case 10://Spanish
                switch (menuId) {
                    case 201:
                        return "Tour virtual";

                    case 202:
                        return "Evento en vivo";

                    case 203:
                        return "Notificaciones";

                    case 205:
                        return "Realimentación";

                    case 206:
                        return "política de privacidad";
                }
                // Leaves the outer switch once the inner switch matched nothing, going straight to
                // the fallback return.
                break;
            case 6://Malayalam
                switch (menuId) {
                    case 201:
                        return "വിർച്വൽ ടൂർ";

                    case 202:
                        return "തത്സമയ ഇവന്റ്";

                    case 203:
                        return "അറിയിപ്പുകൾ";

                    case 205:
                        return "ഫീഡ്ബാക്ക്";

                    case 206:
                        return "സ്വകാര്യത നയം";
                }
                break;
            case 4://Hindi
                switch (menuId) {
                    case 201:
                        return "आभासी यात्रा";

                    case 202:
                        return "लाइव इवेंट";

                    case 203:
                        return "सूचनाएं";

                    case 205:
                        return "प्रतिक्रिया";

                    case 206:
                        return "गोपनीयता धोरण";
                }
                break;
            case 9://Russian
                switch (menuId) {
                    case 201:
                        return "Виртуальный тур";

                    case 202:
                        return "Живое мероприятие";

                    case 203:
                        return "Уведомления";

                    case 205:
                        return "Обратная связь";

                    case 206:
                        return "политика конфиденциальности";
                }
                break;
            case 11://Tamil
                switch (menuId) {
                    case 201:
                        return "மெய்நிகர் டூர்";

                    case 202:
                        return "நேரடி நிகழ்வு";

                    case 203:
                        return "அறிவிப்புகள்";

                    case 205:
                        return "பின்னூட்டம்";

                    case 206:
                        return "தனியுரிமை கொள்கை";
                }
                break;
            case 12://Telugu
                switch (menuId) {
                    case 201:
                        return "వర్చువల్ టూర్";

                    case 202:
                        return "ప్రత్యక్ష ప్రసార ఈవెంట్";

                    case 203:
                        return "ప్రకటనలు";

                    case 205:
                        return "అభిప్రాయం";

                    case 206:
                        return "గోప్యతా విధానం";
                }
                break;
            case 7://Marathi
                switch (menuId) {
                    case 201:
                        return "व्हर्च्युअल टूर";

                    case 202:
                        return "थेट कार्यक्रम";

                    case 203:
                        return "अधिसूचना";

                    case 205:
                        return "अभिप्राय";

                    case 206:
                        return "गोपनीयता धोरण";
                }
                break;
            case 8://bengali
                switch (menuId) {
                    case 201:
                        return "ভার্চুয়াল ট্যুর";

                    case 202:
                        return "সরাসরি ঘটনা";

                    case 203:
                        return "বিজ্ঞপ্তিগুলি";

                    case 205:
                        return "প্রতিক্রিয়া";

                    case 206:
                        return "গোপনীয়তা নীতি";
                }
                break;
            case 5://french
                switch (menuId) {
                    case 201:
                        return "Tour virtuel";

                    case 202:
                        return "Événement en direct";

                    case 203:
                        return "Les notifications";

                    case 205:
                        return "Retour d'information";

                    case 206:
                        return "politique de confidentialité";
                }
                break;
            case 2://Guj
                switch (menuId) {
                    case 201:
                        return "વર્ચ્યુઅલ ટૂર";

                    case 202:
                        return "લાઇવ ઇવેન્ટ";

                    case 203:
                        return "સૂચનાઓ";

                    case 205:
                        return "પ્રતિક્રિયા";

                    case 206:
                        return "ગોપનીયતા નીતિ";
                }
                break;
            case 1://english
                switch (menuId) {
                    case 201:
                        return "Virtual Tour";

                    case 202:
                        return "Live Events";

                    case 203:
                        return "Notifications";

                    case 205:
                        return "Feedback";

                    case 206:
                        return "Privacy Policy";
                }
                break;

            // Any language id not handled above lands here and gets the English titles, identical
            // to case 1.
            default:
                switch (menuId) {
                    case 201:
                        return "Virtual Tour";

                    case 202:
                        return "Live Events";

                    case 203:
                        return "Notifications";

                    case 205:
                        return "Feedback";

                    case 206:
                        return "Privacy Policy";
                }
                break;
        }
        // Fallback for an unknown menu id in any language; for example, language 1 with menu 204
        // returns " ", a single space rather than an empty string or null.
        return " ";
    }

    /**
     * Builds the feedback form as eight fields, ids 1 to 8, in the same order for every language:
     * name, contact number, email, four rating questions and a free-text comment. Unlike the menu
     * lookup, it is static and takes the language id directly rather than reading it from a
     * Context, so the caller chooses the language.
     */
    public static ArrayList<Feedback> getFeedbackForm(int languageId) {
        // Starts empty and is filled by exactly one case below; every case, default included, adds
        // all eight fields, so the returned list is never empty.
        ArrayList<Feedback> feedback = new ArrayList<>();
        switch (languageId) {
            case 10://Spanish
                // Text fields use the seven-argument constructor: id, label, input type, a number
                // given as a string ("50" for name and email, "12" for the contact number, "1000"
                // for the comment), null in place of options, the hint text and a flag. The flag
                // is true for fields 1 to 7 and false only for the comment field.
                feedback.add(new Feedback(1, "Nombre del visitante", "single_input", "50", null, "Introduzca su nombre", true));
                feedback.add(new Feedback(2, "Número de contacto", "number", "12", null, "Ingrese su número de contacto", true));
                feedback.add(new Feedback(3, "Dirección de correo electrónico", "email", "50", null, "Ingrese su dirección de correo electrónico", true));
                // Rating questions use a six-argument constructor that takes an option list
                // instead of null and a hint. getOption is called once per question, so each of
                // the four questions owns a separate list of new Option objects, and changing an
                // Option in one list does not affect the others.
                feedback.add(new Feedback(4, "¿Cómo calificas el contenido de esta aplicación?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "¿Cómo calificas las fotos de esta aplicación?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "¿Cómo calificas las visitas virtuales?", "single_choice", "0", getOption(languageId), true));
                // The fourth argument here is an empty string rather than "0". This holds in every
                // language for question 7 and for all four rating questions in the Malayalam case,
                // so code reading that value must accept both forms.
                feedback.add(new Feedback(7, "¿Cómo califica en general la calidad de esta aplicación?", "single_choice", "", getOption(languageId), true));
                // The comment field is the only one whose final flag is false; its hint sits in
                // the same argument position as the hints of fields 1 to 3.
                feedback.add(new Feedback(8, "¿Comentario o sugerencias?", "multi_input", "1000", null, "Por favor ingrese un comentario o sugerencia", false));
                break;
            case 6://Malayalam
                feedback.add(new Feedback(1, "സന്ദർശകരുടെ പേര്", "single_input", "50", null, "നിങ്ങളുടെ പേര് നൽകുക", true));
                feedback.add(new Feedback(2, "കോൺടാക്റ്റ് നമ്പർ", "number", "12", null, "നിങ്ങളുടെ കോൺടാക്റ്റ് നമ്പർ നൽകുക", true));
                feedback.add(new Feedback(3, "ഈ - മെയില് വിലാസം", "email", "50", null, "നിങ്ങളുടെ ഇമെയിൽ വിലാസം നൽകുക", true));
                feedback.add(new Feedback(4, "ഈ ആപ്ലിക്കേഷന്റെ ഉള്ളടക്കം എങ്ങനെയാണ് നിങ്ങൾ റേറ്റുചെയ്യാൻ ശ്രമിക്കുന്നത്?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(5, "ഈ അപ്ലിക്കേഷന്റെ ഫോട്ടോകൾ എങ്ങനെയാണ് നിങ്ങൾ റേറ്റുചെയ്യാൻ പോകുന്നത്?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(6, "വെർച്വൽ ടൂറുകൾ എങ്ങനെയാണ് നിങ്ങൾ റേറ്റുചെയ്യുന്നത്?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(7, "ഈ ആപ്പിന്റെ ഗുണമേന്മയെ മൊത്തത്തിൽ നിങ്ങൾ എങ്ങനെ വിലയിരുത്തുന്നു?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "അഭിപ്രായം അല്ലെങ്കിൽ നിർദ്ദേശങ്ങൾ?", "multi_input", "1000", null, "അഭിപ്രായം അല്ലെങ്കിൽ നിർദ്ദേശം നൽകുക", false));
                break;
            case 4://HINDI
                feedback.add(new Feedback(1, "आगंतुक का नाम", "single_input", "50", null, "अपना नाम दर्ज करें", true));
                feedback.add(new Feedback(2, "संपर्क संख्या", "number", "12", null, "अपना संपर्क नंबर दर्ज करें", true));
                feedback.add(new Feedback(3, "ईमेल पता", "email", "50", null, "अपना ईमेल पता दर्ज करें", true));
                feedback.add(new Feedback(4, "आप इस ऐप की सामग्री को कैसे रेट करते हैं?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "आप इस ऐप की तस्वीरें कैसे लगाते हैं?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "आप वर्चुअल टूर कैसे करते हैं?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "आप समग्र रूप से इस ऐप की गुणवत्ता को कैसे आंकते हैं?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "टिप्पणी या सुझाव?", "multi_input", "1000", null, "कृपया टिप्पणी या सुझाव दर्ज करें", false));
                break;
            case 9://Russian
                feedback.add(new Feedback(1, "Имя посетителя", "single_input", "50", null, "Введите ваше имя", true));
                feedback.add(new Feedback(2, "Контактный номер", "number", "12", null, "Введите свой контактный номер", true));
                feedback.add(new Feedback(3, "Адрес электронной почты", "email", "50", null, "Введите ваш адрес электронной почты", true));
                feedback.add(new Feedback(4, "Как вы оцениваете содержание этого приложения?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "Как вы оцениваете фотографии этого приложения?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "Как вы оцениваете виртуальные туры?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "Как вы оцениваете качество этого приложения?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "Комментарий или предложения?", "multi_input", "1000", null, "Пожалуйста, введите комментарий или предложение", false));
                break;
            case 11://Tamil
                feedback.add(new Feedback(1, "பார்வையாளரின் பெயர்", "single_input", "50", null, "உங்கள் பெயரை உள்ளிடவும்", true));
                feedback.add(new Feedback(2, "\u0ba4\u0bc6\u0bbe\u0b9f\u0bb0\u0bcd\u0baa\u0bc1 \u0b8e\u0ba3\u0bcd", "number", "12", null, "உங்கள் தொடர்பு எண்ணை உள்ளிடவும்", true));
                feedback.add(new Feedback(3, "மின்னஞ்சல் முகவரி", "email", "50", null, "உங்கள் மின்னஞ்சல் முகவரியை உள்ளிடவும்", true));
                feedback.add(new Feedback(4, "இந்தப் பயன்பாட்டின் உள்ளடக்கத்தை எப்படி மதிப்பீடு செய்கிறீர்கள்?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "இந்தப் பயன்பாட்டின் புகைப்படங்களை எப்படி மதிப்பீடு செய்கிறீர்கள்?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "மெய்நிகர் சுற்றுப்பயணங்களை எப்படி மதிப்பிடுவீர்கள்?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "இந்த பயன்பாட்டின் தரத்தை ஒட்டுமொத்தமாக மதிப்பிடுகிறீர்களா?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "கருத்து அல்லது பரிந்துரைகள்?", "multi_input", "1000", null, "கருத்து அல்லது ஆலோசனையை உள்ளிடுக", false));
                break;
            case 5://French
                feedback.add(new Feedback(1, "Nom du visiteur", "single_input", "50", null, "Entrez votre nom", true));
                feedback.add(new Feedback(2, "Numéro de contact", "number", "12", null, "Entrez votre numéro de contact", true));
                feedback.add(new Feedback(3, "Adresse électronique", "email", "50", null, "Entrez votre adresse email", true));
                feedback.add(new Feedback(4, "Comment évaluez-vous le contenu de cette application?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "Comment notez-vous les photos de cette application?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "Comment notez-vous les visites virtuelles?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "Comment évaluez-vous la qualité de cette application?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "Commentaire ou suggestions?", "multi_input", "1000", null, "Veuillez entrer un commentaire ou une suggestion", false));
                break;
            case 2://GUJ
                feedback.add(new Feedback(1, "વિઝિટરનું નામ", "single_input", "50", null, "તમારું નામ દાખલ કરો", true));
                feedback.add(new Feedback(2, "સંપર્ક નંબર", "number", "12", null, "તમારો સંપર્ક નંબર દાખલ કરો", true));
                feedback.add(new Feedback(3, "ઈ - મેઈલ સરનામું", "email", "50", null, "તમારુ ઇમેઇલ એડ્રેસ દાખલ કરો", true));
                feedback.add(new Feedback(4, "તમે આ એપ્લિકેશનની સામગ્રીને કેવી રીતે રેટ કરો છો?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "તમે આ એપ્લિકેશનનાં ફોટા કેવી રીતે રેટ કરો છો?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "તમે વર્ચ્યુઅલ પ્રવાસોને કેવી રીતે રેટ કરો છો?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "તમે આ એપ્લિકેશનની ગુણવત્તાને એકંદરે કેવી રીતે રેટ કરો છો?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "ટિપ્પણી અથવા સૂચનો?", "multi_input", "1000", null, "ટિપ્પણી અથવા સૂચન દાખલ કરો", false));
                break;
            case 1://English
                feedback.add(new Feedback(1, "Visitor's Name", "single_input", "50", null, "Enter your name", true));
                feedback.add(new Feedback(2, "Contact Number", "number", "12", null, "Enter your contact number", true));
                feedback.add(new Feedback(3, "Email Address", "email", "50", null, "Enter your email address", true));
                feedback.add(new Feedback(4, "How do you rate the content of this app?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "How do you rate photos of this app?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "How do you rate virtual tours?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "How do you overall rate the quality of this app?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "Comment or Suggestions?", "multi_input", "1000", null, "Please enter comment or suggestion", false));
                break;
            case 12://TELGU
                feedback.add(new Feedback(1, "సందర్శకుల పేరు", "single_input", "50", null, "మీ పేరు రాయుము, మీ పేరు రాయండి", true));
                feedback.add(new Feedback(2, "సంప్రదింపు సంఖ్య", "number", "12", null, "మీ సంప్రదింపు సంఖ్యను నమోదు చేయండి", true));
                feedback.add(new Feedback(3, "ఇమెయిల్ చిరునామా", "email", "50", null, "మీ ఈ మెయిల్ వివరాలని నమోదు చేయండి", true));
                feedback.add(new Feedback(4, "ఈ అనువర్తనం యొక్క కంటెంట్ను ఎలా రేట్ చేస్తారు?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "ఈ అనువర్తనం యొక్క ఫోటోలను ఎలా రేట్ చేస్తారు?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "మీరు వర్చువల్ పర్యటనలను ఎలా రేట్ చేస్తారు?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "ఎలా మీరు ఈ అనువర్తనం యొక్క నాణ్యత మొత్తాన్ని రేట్ చేస్తారు?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "వ్యాఖ్య లేదా సలహాలు?", "multi_input", "1000", null, "దయచేసి వ్యాఖ్య లేదా సలహా ఎంటర్ చేయండి", false));
                break;
            case 7://MARATHI
                feedback.add(new Feedback(1, "अभ्यागताचे नाव", "single_input", "50", null, "आपले नांव लिहा", true));
                feedback.add(new Feedback(2, "संपर्क क्रमांक", "number", "12", null, "आपला संपर्क क्रमांक प्रविष्ट करा", true));
                feedback.add(new Feedback(3, "ईमेल पत्ता", "email", "50", null, "तुमचा इमेल पत्ता लिहा", true));
                feedback.add(new Feedback(4, "आपण या अॅपची सामग्री कशी रेट करता?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "आपण या अॅपचे फोटो कसे रेट करता?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "आपण व्हर्च्युअल टूर कसे रेट करता?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "या अॅपची गुणवत्ता आपण एकूणच कशी रेट कराल?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "टिप्पणी किंवा सूचना?", "multi_input", "1000", null, "कृपया टिप्पणी किंवा सूचना प्रविष्ट करा", false));
                break;
            case 8://BENGALI
                feedback.add(new Feedback(1, "ভিজিটরের নাম", "single_input", "50", null, "আপনার নাম প্রবেশ করুন", true));
                feedback.add(new Feedback(2, "যোগাযোগের নম্বর", "number", "12", null, "আপনার যোগাযোগ সংখ্যা লিখুন", true));
                feedback.add(new Feedback(3, "ইমেল ঠিকানা", "email", "50", null, "তোমার ই - মেইল - ঠিকানা লেখো", true));
                feedback.add(new Feedback(4, "আপনি কিভাবে এই অ্যাপ্লিকেশন কন্টেন্ট রেট না?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "আপনি কিভাবে এই অ্যাপ্লিকেশন ফটো রেট না?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "আপনি ভার্চুয়াল ট্যুর কিভাবে রেট না?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "কিভাবে আপনি সামগ্রিক হার এই অ্যাপ্লিকেশন মান না?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "মন্তব্য বা পরামর্শ?", "multi_input", "1000", null, "মন্তব্য বা পরামর্শ লিখুন দয়া করে", false));
                break;
            // Any language id without a case, for example 3, gets the English form, and the same
            // id passed on to getOption also falls to its English default, so labels and choices
            // stay in one language.
            default:
                feedback.add(new Feedback(1, "Visitor's Name", "single_input", "50", null, "Enter your name", true));
                feedback.add(new Feedback(2, "Contact Number", "number", "12", null, "Enter your contact number", true));
                feedback.add(new Feedback(3, "Email Address", "email", "50", null, "Enter your email address", true));
                feedback.add(new Feedback(4, "How do you rate the content of this app?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(5, "How do you rate photos of this app?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(6, "How do you rate virtual tours?", "single_choice", "0", getOption(languageId), true));
                feedback.add(new Feedback(7, "How do you overall rate the quality of this app?", "single_choice", "", getOption(languageId), true));
                feedback.add(new Feedback(8, "Comment or Suggestions?", "multi_input", "1000", null, "Please enter comment or suggestion", false));
                break;
        }
        // Returned directly; a new list is built on every call, so callers may edit it freely.
        return feedback;
    }

    /**
     * Builds the five-step rating scale for a language, with option ids 1 to 5 ordered from the
     * lowest rating to the highest. Each case returns straight away, so no break is needed, and
     * since the default also returns, every path ends in a return statement.
     */
    public static ArrayList<Option> getOption(int languageId) {
        // Creates a fresh list and fresh Option objects on every call, which is what lets
        // getFeedbackForm give each question its own choices.
        ArrayList<Option> options = new ArrayList<>();
        switch (languageId) {
            case 10://Spanish
                // Only option 3 carries true as its third argument, in this and every other
                // language, so each scale has exactly one such entry, at the middle position.
                options.add(new Option(1, "Pobre", false));
                options.add(new Option(2, "Promedio", false));
                options.add(new Option(3, "Bueno", true));
                options.add(new Option(4, "Muy bien", false));
                options.add(new Option(5, "Excelente", false));
                // Returning here rather than breaking means each case both fills and hands back
                // the list, so no case runs on into another language's options.
                return options;
            case 6://Malayalam
                options.add(new Option(1, "മോശം", false));
                options.add(new Option(2, "ശരാശരി", false));
                options.add(new Option(3, "നല്ലത്", true));
                options.add(new Option(4, "വളരെ നല്ലത്", false));
                options.add(new Option(5, "മികച്ചത്", false));
                return options;
            case 4://Hindi
                options.add(new Option(1, "गरीब", false));
                options.add(new Option(2, "औसत", false));
                options.add(new Option(3, "अच्छा", true));
                options.add(new Option(4, "बहुत अच्छा", false));
                options.add(new Option(5, "अति उत्कृष्ट", false));
                return options;
            case 9://Russian
                options.add(new Option(1, "бедные", false));
                options.add(new Option(2, "Средний", false));
                options.add(new Option(3, "Хорошо", true));
                options.add(new Option(4, "Очень хорошо", false));
                options.add(new Option(5, "Отлично", false));
                return options;
            case 11://Tamil
                options.add(new Option(1, "ஏழை", false));
                options.add(new Option(2, "சராசரி", false));
                options.add(new Option(3, "நல்ல", true));
                options.add(new Option(4, "மிகவும் நல்லது", false));
                options.add(new Option(5, "சிறந்த", false));
                return options;
            case 5://French
                options.add(new Option(1, "Pauvre", false));
                options.add(new Option(2, "Moyenne", false));
                options.add(new Option(3, "Bien", true));
                options.add(new Option(4, "Très bon", false));
                options.add(new Option(5, "Excellent", false));
                return options;
            case 2://GUJ
                options.add(new Option(1, "ગરીબ", false));
                options.add(new Option(2, "સરેરાશ", false));
                options.add(new Option(3, "સારું", true));
                options.add(new Option(4, "બહુ સારું", false));
                options.add(new Option(5, "ઉત્તમ", false));
                return options;
            case 1://English
                options.add(new Option(1, "Poor", false));
                options.add(new Option(2, "Average", false));
                options.add(new Option(3, "Good", true));
                options.add(new Option(4, "Very Good", false));
                options.add(new Option(5, "Excellent", false));
                return options;
            case 12://TELGU
                options.add(new Option(1, "పేద", false));
                options.add(new Option(2, "సగటు", false));
                options.add(new Option(3, "గుడ్", true));
                options.add(new Option(4, "చాలా బాగుంది", false));
                options.add(new Option(5, "\u0c05\u0c26\u0c4d\u0c2d\u0c41\u0c24\u0c2e\u0c46\u0c56\u0c28", false));
                return options;
            case 7://MARATHI
                options.add(new Option(1, "गरीब", false));
                options.add(new Option(2, "सरासरी", false));
                options.add(new Option(3, "चांगले", true));
                options.add(new Option(4, "खुप छान", false));
                options.add(new Option(5, "उत्कृष्ट", false));
                return options;
            case 8://BENGALI
                options.add(new Option(1, "দরিদ্র", false));
                options.add(new Option(2, "গড়", false));
                options.add(new Option(3, "ভাল", true));
                options.add(new Option(4, "খুব ভালো", false));
                options.add(new Option(5, "চমত্কার", false));
                return options;
            // Unlisted language ids, such as 0 or 3, get the English scale, matching the English
            // defaults in getFeedbackForm and getLangauageWiseMenu.
            default:
                options.add(new Option(1, "Poor", false));
                options.add(new Option(2, "Average", false));
                options.add(new Option(3, "Good", true));
                options.add(new Option(4, "Very Good", false));
                options.add(new Option(5, "Excellent", false));
                // The default branch also ends the method. A new case added above must return as
                // well, or it will fall into the next case and append a second set of five
                // options.
                return options;
        }
    }
}
