// ####################################
// constants and language strings
// when updating the strings arrays, remember:
// - all arrays must keep the strings in the same order
// ####################################
public final class Constants {
    // ##############################
    // language strings
    // ##############################
	// string data index
    public static final int LANGUAGE_OPTIONS_TEXT = 0;
    /**
     * Each index constant names a position that is valid in every language set, because getString
     * reads the same position from whichever set is selected; for example index 1 gives "Exit"
     * from the English set and "Quitter" from the French one.
     */
    public static final int LANGUAGE_EXIT_TEXT = 1;
    public static final int LANGUAGE_DELETE_TEXT = 2;
    public static final int LANGUAGE_CANCEL_TEXT = 3;
    public static final int LANGUAGE_CLEAR_TEXT = 4;
    public static final int LANGUAGE_SEARCH_TEXT = 5;
    public static final int LANGUAGE_DELETE_ITEM_TEXT = 6;
    public static final int LANGUAGE_DELETE_ALL_HISTORY_TEXT = 7;

    /**
     * Positions 9 and 10 are the first two pieces of a notice that every set splits over short
     * lines. In the English set, entries 9, 10, 11 and 29 read in order as one sentence, so a
     * translation must keep each piece at its own position rather than move words between them.
     */
    public static final int LANGUAGE_FREE_NOTE = 9;
    public static final int LANGUAGE_DATA_WARNING = 10;

    // array of arrays, by language index:
    // first set is english
    // second set is French
    // third set is German (English set used)
    // fourth set is Italian (English set used)
    // fifth set is Spanish
    // sixth set is Dutch (English set used)
    // set 7 is Polish (English set used)
    // set 8 is Slovakian (English set used)
    // set 9 is Portuguese (English set used)
    // set 10 is Romanian (English set used)
    public static final int OPCO_EN = 0; // UK
    /**
     * setOpco stores only these two values in opcoIndex: OPCO_EN for the first branch and for any
     * unmatched code, and OPCO_FR for the second branch.
     */
    public static final int OPCO_FR = 1; // France

    /**
     * Every set holds 47 entries. Positions 0 to 43 are display text and positions 44 to 46 are
     * resource paths beginning with '/', so image names are fetched through the same getString
     * call as the words. A new string must be appended at the same position in every set;
     * inserting one in the middle shifts every later index and makes the constants above point at
     * the wrong text.
     */
    private static final String[] englishStrings = {
        "Options", // 0
        "Exit",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when",
        "used in the UK. Data", // 10
        "charges will apply when",
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to",
        "delete your entire",
        "search history?", // 25
        "change language",
        "Accept",
        "Decline",
        "used abroad.",
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.",
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know",
        "You must allow  network",
        "access for this to work.",
        "Press 'exit' to close the",
        "application, and restart.", // 40
        "show search history",
        "hide search history",
        "Landscape mode not available",
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",  // 45
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * The French set translates every text entry. Of its three image paths only position 44 names
     * a different file, while positions 45 and 46 name the same files as the English set.
     */
    private static final String[] frenchStrings = {
        "Options", // 0
        "Quitter",
        "Supprimer",
        "Annuler",
        "Effacer",
        "rechercher", // 5
        "supprimer élément",
        "suppr. historique",
        "quitter",
        "Recherche Web est gratuit", // 9
        "à partir de la France.", // 10
        "Des frais s'appliquent lors", // 11
        "aujourd'hui",
        "hier",
        "il y a 2 jours",
        "il y a 3 jours", // 15
        "il y a 4 jours",
        "il y a 5 jours",
        "il y a 6 jours",
        "il y a plus de 6 jours",
        "historique de recherche", // 20
        "",
        "aucune recherche précédente",
        "Voulez-vous vraiment", // 23
        "supprimer votre", // 24
        "historique de recherche?",
        "changer de langue", // 26
        "Accepter", // 27
        "Refuser", // 28
        "d'utilisation depuis l'étranger.", // 29
        "Recherche Web", // 30
        "Cette résolution d'écran n'est pas supportée. Veuillez quitter l'application et sélectionner la résolution par défaut.", // 31
        "Voulez-vous vraiment",
        "supprimer cet élément?",
        "pour votre information",
        "Rechercher", // 35
        "pour votre information", // 36
        "Vous devez autoriser", // 37
        "l'accès au réseau.",
        "Appuyez sur 'quitter' pour fermer", // 39
        "l'application puis relancez-la.", // 40
        "afficher l'historique", // 41
        "masquer l'historique", // 42
        "Mode Paysage non disponible", // 43
		// app title image files
        "/title_1.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
// use English if we don't have a translation to hand
    private static final String[] germanStrings = {
        "Optionen", // 0
        "Ende",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * Apart from positions 0 and 1, which hold Italian words, this set repeats the English set
     * entry for entry, including the three image paths.
     */
    private static final String[] italianStrings = {
        "Opzioni", // 0
        "Esci",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * The Spanish set translates every text entry except position 31, which keeps the English
     * screen-size message. Its three image paths end in _4, the same number as this set's row in
     * languageStrings.
     */
    private static final String[] spanishStrings = {
        "Opciones", // 0
        "Salir",
        "Borrar",
        "Cancelar",
        "Limpiar",
        "buscar", // 5
        "eliminar elemento",
        "eliminar historial",
        "salir",
        "El buscador web es gratuito", // 9
        "cuando se usa en España.", // 10
        "Se aplicarán gastos por tráfico", // 11
        "hoy",
        "ayer",
        "hace 2 días",
        "hace 3 días", // 15
        "hace 4 días",
        "hace 5 días",
        "hace 6 días",
        "hace más de 6 días",
        "historial de búsqueda", // 20
        "",
        "no hay búsquedas previas",
        "¿Está seguro de que", // 23
        "quiere eliminar el historial", // 24
        "de búsqueda?",
        "cambiar idioma", // 26
        "Aceptar", // 27
        "Rechazar", // 28
        "de datos al usarse en el extranjero.", // 29
        "Buscador Web", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "¿Está seguro de que",
        "quiere eliminar este elemento?",
        "para su información,",
        "Búsqueda", // 35
        "para su información,",
        "debe permitir el acceso a la red", // 37
        "para que la aplicación funcione.",
        "Presione 'salir' para cerrar",
        "y reiniciar la aplicación.",
        "mostrar historial de búsqueda", // 41
        "ocultar historial de búsqueda", // 42
        "Modo Paisaje no disponible", // 43
		// app title image files
        "/title_4.png",
        "/titleNoAlpha_4.png",
        "/titleNoAlphaWhiteBg_4.png"
    };
// use English if we don't have a translation to hand
    private static final String[] dutchStrings = {
        "Opties", // 0
        "Afsluiten",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * Positions 0 and 1 hold prefixed placeholder words; every other entry, including the image
     * paths, is identical to the English set.
     */
    private static final String[] polishStrings = {
        "PL_Options", // 0
        "PL_Exit",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * Only the first two entries differ from English, as prefixed placeholders; the rest match
     * entry for entry.
     */
    private static final String[] slovakianStrings = {
        "SK_Options", // 0
        "SK_Exit",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * Positions 0 and 1 hold the same prefixed placeholder words as the Polish set; the remaining
     * entries match the English set.
     */
    private static final String[] portugueseStrings = {
        "PL_Options", // 0
        "PL_Exit",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };
    /**
     * Prefixed placeholders at positions 0 and 1; English text and English image paths everywhere
     * else.
     */
    private static final String[] romaniaStrings = {
        "RO_Options", // 0
        "RO_Exit",
        "Delete",
        "Cancel",
        "Clear",
        "search", // 5
        "delete item",
        "delete all history",
        "exit",
        "Web Search is free when", // 9
        "used in the UK. Data", // 10
        "charges will apply when", // 11
        "today",
        "yesterday",
        "2 days ago",
        "3 days ago", // 15
        "4 days ago",
        "5 days ago",
        "6 days ago",
        "more than 6 days ago",
        "search history", // 20
        "",
        "no previous searches",
        "Are you sure you want to", // 23
        "delete your entire", // 24
        "search history?",
        "change language", // 26
        "Accept", // 27
        "Decline", // 28
        "used abroad.", // 29
        "Web Search", // 30
        "This screen size is not supported. Please exit and select the default screen size.", // 31
        "Are you sure you want to",
        "delete this item?",
        "just so you know",
        "Search", // 35
        "just so you know", // 36
        "You must allow  network", // 37
        "access for this to work.",
        "Press 'exit' to close the", // 39
        "application, and restart.", // 40
        "show search history", // 41
        "hide search history", // 42
        "Landscape mode not available", // 43
		// app title image files
        "/title_0.png",
        "/titleNoAlpha_0.png",
        "/titleNoAlphaWhiteBg_0.png"
    };

    /**
     * Rows are chosen by languageIndex, so the row order must match the numbers setLanguage
     * assigns: ten rows for indexes 0 to 9. Only rows 1 and 4 point at their own sets (French and
     * Spanish); every other row points at englishStrings. The rows are references to the arrays
     * above, not copies. Example: setLanguage("es_ES") stores 4, so
     * getString(LANGUAGE_CANCEL_TEXT) returns "Cancelar".
     */
    private static final String[][] languageStrings = { englishStrings, frenchStrings, englishStrings, englishStrings, spanishStrings, englishStrings, englishStrings, englishStrings, englishStrings, englishStrings };
    /**
     * Holds OPCO_EN or OPCO_FR once setOpco has run, and 0 (OPCO_EN) before that.
     */
    private static int opcoIndex = 0;
    /**
     * Row of languageStrings that getString reads. It starts at 0, so text is English until
     * setLanguage is called, and setLanguage only ever stores a value from 0 to 9.
     */
    private static int languageIndex = 0;

    /**
     * This field is public and can be written from any class. setOpco sets it to true only in the
     * branch for the three codes compared second, and back to false in the other two branches, so
     * its value follows the most recent setOpco call. It is false until setOpco is first called.
     */
    public static boolean suppressAcceptedConditions = false;

    // ##############################
    // get a pre-defined string
    // falls back to the English set if the language index is out of range
    // ##############################
    public static String getString(int index) {
        // Only languageIndex is range-checked. The index argument is used as given, so a value
        // below 0 or above 46 throws ArrayIndexOutOfBoundsException whichever row is selected.
        if ((languageIndex >= 0) && (languageIndex < languageStrings.length)) {
            // Example: with languageIndex 1, getString(LANGUAGE_DELETE_TEXT) reads row 1, position
            // 2, and returns "Supprimer".
            return languageStrings[languageIndex][index];
        } else {
            // Row 0 is englishStrings, so this branch gives the English text.
            return languageStrings[0][index];
        }
    }

    // ##############################
    // store language index based on the locale prefix
    // ##############################
    public static final void setLanguage(String locale) {
        // Matching uses a case-sensitive prefix, so "en", "en-GB" and "en_US" all select 0, while
        // "EN" falls through to the default. A null locale throws NullPointerException at this
        // first startsWith call. The two-letter prefixes are all different, so the order of the
        // tests does not change the result.
        if (locale.startsWith("en")) {
            languageIndex = 0;
        } else if (locale.startsWith("fr")) {
            languageIndex = 1;
        } else if (locale.startsWith("de")) {
            languageIndex = 2;
        } else if (locale.startsWith("it")) {
            languageIndex = 3;
        } else if (locale.startsWith("es")) {
            // Index 4 is the row of languageStrings that points at spanishStrings. Indexes 2, 3
            // and 5 to 9 are accepted here, but their rows point at englishStrings.
            languageIndex = 4;
        } else if (locale.startsWith("ne")) {
            languageIndex = 5;
        } else if (locale.startsWith("pl")) {
            languageIndex = 6;
        } else if (locale.startsWith("sk")) {
            languageIndex = 7;
        } else if (locale.startsWith("pt")) {
            languageIndex = 8;
        } else if (locale.startsWith("ro")) {
            languageIndex = 9;
        } else { // if no match, use default
            // Any other prefix, such as "ja" or an empty string, selects the English row.
            languageIndex = 0;
        }
    }

    // ##############################
    // store operator based on mnc/mcc
    // and pick the search url for it
    // ##############################
    public static final void setOpco(String mncMcc) {
        // Codes are compared by exact string equality, so the argument must use the same form as
        // the literals, with the two numbers separated by '/'. A null argument throws
        // NullPointerException here. Each branch writes three shared statics: opcoIndex,
        // WebSearch.searchUrl and suppressAcceptedConditions. WebSearch.instance is dereferenced
        // in every branch, so it must be set before this method is called.
        if (mncMcc.equals("234/33") || mncMcc.equals("234/34")) { // UK
            opcoIndex = OPCO_EN;
            // check app properties for overrides
            WebSearch.searchUrl = WebSearch.instance.getAppProperty("search_url_en");
            if (WebSearch.searchUrl == null) { // if no override
                WebSearch.searchUrl = "http://websearch-uk.example/r/homescreensearchquery/?q=";
            }
            suppressAcceptedConditions = false; // T&C's checks required
        } else if (mncMcc.equals("208/00") || mncMcc.equals("208/01") || mncMcc.equals("208/02")) { // France
            opcoIndex = OPCO_FR;
            // check app properties for overrides
            WebSearch.searchUrl = WebSearch.instance.getAppProperty("search_url_fr");
            if (WebSearch.searchUrl == null) { // if no override
                WebSearch.searchUrl = "http://websearch-fr.example/0/accueil/Retour?SA=EXTCHERCHERONDEVICE&sk=";
            }
            // This is the only assignment that makes the flag true.
            suppressAcceptedConditions = true; // no T&C's checks required
        } else { // if no match, use default
            // Any code that matches neither list, including an empty string, gets the same three
            // settings as the first branch and reads the same search_url_en property.
            opcoIndex = OPCO_EN; // default is UK
            WebSearch.searchUrl = WebSearch.instance.getAppProperty("search_url_en");
            if (WebSearch.searchUrl == null) { // if no override
                WebSearch.searchUrl = "http://websearch-uk.example/r/homescreensearchquery/?q=";
            }
            suppressAcceptedConditions = false; // T&C's checks required
        }
    }

    /**
     * Each colour is parsed once at class load as a hexadecimal 0xRRGGBB int with a zero top byte,
     * the form Graphics.setColor(int) takes; "FFFFFF" gives 16777215 and "999999" gives 10066329.
     * Several names hold equal values, so changing one name's string leaves the others unchanged.
     */
    public static final int colorWhite = Integer.parseInt("FFFFFF",16);
    public static final int colorMediumGrey = Integer.parseInt("999999",16);
    /**
     * "333333" gives 3355443, which is 51 in each channel.
     */
    public static final int colorDarkText = Integer.parseInt("333333",16);
    public static final int colorPureWhite = Integer.parseInt("FFFFFF",16);
    /**
     * "0099CC" gives 0*65536 + 153*256 + 204 = 39372.
     */
    public static final int colorBlueAccent = Integer.parseInt("0099CC",16);
    /**
     * "CCCCCC" gives 13421772, which is 204 in each channel.
     */
    public static final int colorLightGrey = Integer.parseInt("CCCCCC",16);
    public static final int colorGreyText = Integer.parseInt("999999",16);

    /**
     * "FF6400" gives 255*65536 + 100*256 = 16737280; colorOrangeMid and colorOrangeLink parse the
     * same string to the same value.
     */
    public static final int colorOrangeBright = Integer.parseInt("FF6400",16);
    public static final int colorWhiteBg = Integer.parseInt("FFFFFF",16);
    /**
     * "FF6600" differs from "FF6400" only in green, 102 instead of 100, giving 16737792.
     */
    public static final int colorOrangeDark = Integer.parseInt("FF6600",16);
    public static final int colorWhiteText = Integer.parseInt("FFFFFF",16);
    public static final int colorOrangeMid = Integer.parseInt("FF6400",16);
    public static final int colorDarkGrey = Integer.parseInt("333333",16);
    public static final int colorWhiteBorder = Integer.parseInt("FFFFFF",16);

    public static final int colorWhiteHighlight = Integer.parseInt("FFFFFF",16);
    public static final int colorOrangeLink = Integer.parseInt("FF6400",16);
    public static final int colorWhiteSoft = Integer.parseInt("FFFFFF",16);
    /**
     * "F5F5F5" gives 16119285, which is 245 in each channel.
     */
    public static final int colorOffWhite = Integer.parseInt("F5F5F5",16);
    public static final int colorWhiteIcon = Integer.parseInt("FFFFFF",16);
    public static final int colorWhiteAlt = Integer.parseInt("FFFFFF",16);
    public static final int colorGreyLine = Integer.parseInt("CCCCCC",16);
    /**
     * "C2C2C2" gives 12763842, which is 194 in each channel.
     */
    public static final int colorPaleGrey = Integer.parseInt("C2C2C2",16);
}
