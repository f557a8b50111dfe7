/*
 * Loads the editor's icons from image files on the classpath once and publishes them through
 * public static ImageIcon fields. The first use of the class runs its static initializer, which
 * builds the single instance. That private constructor looks up each image path with getResource,
 * then passes each URL and a description to loadIcon and stores the result in the matching static
 * field. Callers can read the fields directly or call getInstance; either one starts class
 * initialization, so the icons are in place once it finishes. Some fields share an image file, but
 * each gets its own ImageIcon with its own description.
 */
package mads.editor.ui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This singleton class hosts all icons used by the editor.
 */
public class IconRepository
{
    /**
     * A compile-time constant, so code elsewhere that reads it gets the value inlined and does not
     * start class initialization. The constructor writes the same prefix into each resource
     * literal instead of reading this field, so changing this value alone does not change where
     * any icon is loaded from.
     */
    public final static String IMAGES_DIR = "/mads/editor/images/";
    /**
     * Every one of these fields is assigned exactly once, by the constructor, and stays null until
     * class initialization has run it. None of them has an initializer, and that matters. An
     * initializer here would run before the instance field below and then be replaced. A static
     * field with an initializer placed after that instance field would overwrite what the
     * constructor stored. The fields are public and not final, so an assignment anywhere else
     * swaps the icon for every reader.
     */
    public static ImageIcon NEW_ICON, TRANSLATOR_ICON, OPEN_ICON, SAVE_ICON, SAVEAS_ICON, PRINT_ICON, PRINTSETUP_ICON, PRINTPREVIEWDIALOG_ICON, OPTIONS_ICON, EXIT_ICON,
            CUT_ICON, COPY_ICON, PASTE_ICON, SEARCH_ICON, DELETE_ICON, UNDO_ICON, PROPERTIES_ICON, INFO_ICON, ADD_ICON, MY_ICON, LOGO,
            
            ZOOMIN_ICON, ZOOMOUT_ICON, ZOOMFIT_ICON, ZOOMX_ICON, ZOOM100_ICON, TEXTUALSCHEMA_ICON, IMPORTSCHEMA_ICON, EXPORTSCHEMA_ICON, 
            EXPORTSCHEMAARCVIEW_ICON, EXPORTSCHEMATEXT_ICON, IMPORTDOMAIN_ICON, 
            EXPORTDOMAIN_ICON, VALIDATESCHEMA_ICON, SHOWHIDETOOLBAR_ICON,

            SELECT_ICON, OBJECT_ICON, RELATIONSHIP_ICON, ROLE_ICON, ISA_ICON, MAYBE_ICON, FOLDER_ICON, SCHEMA_ICON,

            INTEGER_ICON, STRING_ICON, REAL_ICON, BOOLEAN_ICON, GEO_ICON, SIMPLEGEO_ICON, COMPLEXGEO_ICON, POINT_ICON, LINE_ICON, ORIENTEDLINE_ICON,
            SIMPLEAREA_ICON, MULTIPOINT_ICON, MULTILINE_ICON, MULTIORIENTEDLINE_ICON, COMPLEXAREA_ICON, TEMPORAL_ICON, 
            SIMPLETIME_ICON, COMPLEXTIME_ICON, INSTANT_ICON, INTERVAL_ICON, INSTANTSET_ICON, INTERVALSET_ICON,
            AGGREGATION_ICON, TRANSITION_ICON, EXTENSION_ICON, EVOLUTION_ICON, PRODUCTION_ICON, TRANSFORMATION_ICON, GENERATION_ICON,

            DURING_ICON, OVERLAPS_ICON, MEETS_ICON, EQUALS_ICON, BEFORE_ICON, STARTS_ICON, FINISHES_ICON, DISJOINT_ICON, CROSS_ICON, ADJACENT_ICON,
            INTERSECT_ICON, EQUAL_ICON, INSIDE_ICON, SET2SET_ICON, EQUIVALENCE_ICON,

            ATTRIBUTE_ICON, METHOD_ICON, IDENTIFIER_ICON, CUSTOM_ICON,
            MEMORY_ICON;

    /**
     * Pairs an image location with a description, which ImageIcon.getDescription later returns. It
     * keeps no cache, so two calls with the same URL give two separate ImageIcon objects, as
     * happens for the shared zoom, import, export, before and default images. Its only caller is
     * the constructor.
     */
    private ImageIcon loadIcon(final URL location, final String description) 
    {
        final ImageIcon icon = new ImageIcon(location, description);
        return icon;
    }

    /**
     * Private, so the only object is the one the static field below builds during class
     * initialization. The constructor runs in two passes: it first looks up every resource URL
     * into a local, then feeds each local to exactly one loadIcon call that writes a static field.
     */
    private IconRepository()
    {
        // Every resource name starts with a slash, so getResource treats it as absolute and asks
        // the class loader for the path without the slash. For example, the new icon resolves as
        // mads/editor/images/new.gif from the classpath root, not from this class's own package
        // directory. A name that is not found gives a null URL, which reaches loadIcon unchanged.
        final Class<?> that = this.getClass();
        final URL
                urlNEW_ICON = that.getResource("/mads/editor/images/new.gif"),
                urlOPEN_ICON = that.getResource("/mads/editor/images/open.gif"),
                urlSAVE_ICON = that.getResource("/mads/editor/images/save.gif"),
                urlSAVEAS_ICON = that.getResource("/mads/editor/images/saveas.gif"),
                urlPRINT_ICON = that.getResource("/mads/editor/images/print.gif"),
                urlPRINTSETUP_ICON = that.getResource("/mads/editor/images/pagesetup.gif"),
                urlPRINTPREVIEWDIALOG_ICON = that.getResource("/mads/editor/images/printpreview.gif"),
                urlOPTIONS_ICON = that.getResource("/mads/editor/images/preferences.gif"),
                urlEXIT_ICON = that.getResource("/mads/editor/images/exit.gif"),
                urlCUT_ICON = that.getResource("/mads/editor/images/cut.gif"),
                urlCOPY_ICON = that.getResource("/mads/editor/images/copy.gif"),
                urlPASTE_ICON = that.getResource("/mads/editor/images/paste.gif"),
                urlSEARCH_ICON = that.getResource("/mads/editor/images/search.gif"),
                urlDELETE_ICON = that.getResource("/mads/editor/images/delete.gif"),
                urlUNDO_ICON = that.getResource("/mads/editor/images/undo.gif"),
                urlPROPERTIES_ICON = that.getResource("/mads/editor/images/properties.gif"),
                urlINFO_ICON = that.getResource("/mads/editor/images/information.gif"),
                urlMY_ICON = that.getResource("/mads/editor/images/mads.gif"),
                urlLOGO = that.getResource("/mads/editor/images/logo_m.gif"),
                urlZOOMIN_ICON = that.getResource("/mads/editor/images/zoom_in.gif"),
                urlZOOMOUT_ICON = that.getResource("/mads/editor/images/zoom_out.gif"),
                urlZOOMFIT_ICON = that.getResource("/mads/editor/images/zoom.gif"),               
                urlZOOMX_ICON = that.getResource("/mads/editor/images/zoom.gif"),
                urlZOOM100_ICON = that.getResource("/mads/editor/images/zoom.gif"),
                urlIMPORTSCHEMA_ICON = that.getResource("/mads/editor/images/import.gif"),
                urlEXPORTSCHEMA_ICON = that.getResource("/mads/editor/images/export.gif"),
                urlEXPORTSCHEMAARCVIEW_ICON = that.getResource("/mads/editor/images/export.gif"),
                urlTRANSLATOR_ICON = that.getResource("/mads/editor/images/translator_32.gif"),
                urlEXPORTSCHEMATEXT_ICON = that.getResource("/mads/editor/images/export.gif"),
                urlIMPORTDOMAIN_ICON = that.getResource("/mads/editor/images/import.gif"),
                urlEXPORTDOMAIN_ICON = that.getResource("/mads/editor/images/export.gif"),
                urlVALIDATESCHEMA_ICON = that.getResource("/mads/editor/images/validategreen.gif"),                
                urlSELECT_ICON = that.getResource("/mads/editor/images/select.gif"),
                urlOBJECT_ICON = that.getResource("/mads/editor/images/objecttype.gif"),
                urlRELATIONSHIP_ICON = that.getResource("/mads/editor/images/relationshiptype.gif"),
                urlROLE_ICON = that.getResource("/mads/editor/images/role.gif"),
                urlISA_ICON = that.getResource("/mads/editor/images/isa.gif"),
                urlMAYBE_ICON = that.getResource("/mads/editor/images/maybe.gif"),
                urlFOLDER_ICON = that.getResource("/mads/editor/images/folder.gif"),
                urlSCHEMA_ICON = that.getResource("/mads/editor/images/schema.gif"),
                urlGEO_ICON = that.getResource("/mads/editor/images/geo.gif"),
                urlSIMPLEGEO_ICON = that.getResource("/mads/editor/images/simplegeo.gif"),
                urlCOMPLEXGEO_ICON = that.getResource("/mads/editor/images/complexgeo.gif"),
                urlPOINT_ICON = that.getResource("/mads/editor/images/point.gif"),
                urlLINE_ICON = that.getResource("/mads/editor/images/line.gif"),
                urlORIENTEDLINE_ICON = that.getResource("/mads/editor/images/orientedline.gif"),
                urlSIMPLEAREA_ICON = that.getResource("/mads/editor/images/simplearea.gif"),
                urlMULTIPOINT_ICON = that.getResource("/mads/editor/images/multipoint.gif"),
                urlMULTILINE_ICON = that.getResource("/mads/editor/images/multiline.gif"),
                urlMULTIORIENTEDLINE_ICON = that.getResource("/mads/editor/images/multiorientedline.gif"),
                urlCOMPLEXAREA_ICON = that.getResource("/mads/editor/images/complexarea.gif"),
                urlTEMPORAL_ICON = that.getResource("/mads/editor/images/temporal.gif"),
                urlINSTANT_ICON = that.getResource("/mads/editor/images/instant.gif"),
                urlINTERVAL_ICON = that.getResource("/mads/editor/images/interval.gif"),
                urlINSTANTSET_ICON = that.getResource("/mads/editor/images/instantset.gif"),
                urlINTERVALSET_ICON = that.getResource("/mads/editor/images/intervalset.gif"),
                urlAGGREGATION_ICON = that.getResource("/mads/editor/images/aggregation.gif"),
                urlTRANSITION_ICON = that.getResource("/mads/editor/images/transition.gif"),
                urlEXTENSION_ICON = that.getResource("/mads/editor/images/extension.gif"),
                urlEVOLUTION_ICON = that.getResource("/mads/editor/images/evolution.gif"),
                urlPRODUCTION_ICON = that.getResource("/mads/editor/images/production.gif"),
                urlTRANSFORMATION_ICON = that.getResource("/mads/editor/images/transformation.gif"),
                urlGENERATION_ICON = that.getResource("/mads/editor/images/generation.gif"),
                urlDURING_ICON = that.getResource("/mads/editor/images/during.gif"),
                urlOVERLAPS_ICON = that.getResource("/mads/editor/images/overlaps.gif"),
                urlMEETS_ICON = that.getResource("/mads/editor/images/meets.gif"),
                urlEQUALS_ICON = that.getResource("/mads/editor/images/equals.gif"),
                urlBEFORE_ICON = that.getResource("/mads/editor/images/before.gif"),
                urlSTARTS_ICON = that.getResource("/mads/editor/images/before.gif"),
                urlFINISHES_ICON = that.getResource("/mads/editor/images/before.gif"),
                urlDISJOINT_ICON = that.getResource("/mads/editor/images/disjoint.gif"),
                urlCROSS_ICON = that.getResource("/mads/editor/images/cross.gif"),
                urlADJACENT_ICON = that.getResource("/mads/editor/images/adjacent.gif"),
                urlINTERSECT_ICON = that.getResource("/mads/editor/images/intersect.gif"),
                urlEQUAL_ICON = that.getResource("/mads/editor/images/equal.gif"),
                urlINSIDE_ICON = that.getResource("/mads/editor/images/inside.gif"),
                urlSET2SET_ICON = that.getResource("/mads/editor/images/set2set.gif"),
                urlEQUIVALENCE_ICON = that.getResource("/mads/editor/images/equivalence.gif"),
                urlATTRIBUTE_ICON = that.getResource("/mads/editor/images/attrib.gif"),
                urlMETHOD_ICON = that.getResource("/mads/editor/images/meth.gif"),
                urlIDENTIFIER_ICON = that.getResource("/mads/editor/images/key.gif"),
                urlADD_ICON = that.getResource("/mads/editor/images/add.gif"),
                urlMEMORY_ICON = that.getResource("/mads/editor/images/memory.gif"),
                urlTEXTUALSCHEMA_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlSHOWHIDETOOLBAR_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlINTEGER_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlSTRING_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlREAL_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlBOOLEAN_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlCUSTOM_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlSIMPLETIME_ICON = that.getResource("/mads/editor/images/default.gif"),
                urlCOMPLEXTIME_ICON = that.getResource("/mads/editor/images/default.gif");

        // Each line writes a static field from inside the instance constructor. The second
        // argument is the text getDescription returns for that icon, for example "Save As.." for
        // SAVEAS_ICON.
        NEW_ICON = loadIcon(urlNEW_ICON, "New");
        OPEN_ICON = loadIcon(urlOPEN_ICON, "Open");
        SAVE_ICON = loadIcon(urlSAVE_ICON, "Save");
        SAVEAS_ICON = loadIcon(urlSAVEAS_ICON, "Save As..");
        PRINT_ICON = loadIcon(urlPRINT_ICON, "Print");
        PRINTSETUP_ICON = loadIcon(urlPRINTSETUP_ICON, "Page Setup");
        PRINTPREVIEWDIALOG_ICON = loadIcon(urlPRINTPREVIEWDIALOG_ICON, "Print Preview");
        OPTIONS_ICON = loadIcon(urlOPTIONS_ICON, "Preferences");
        EXIT_ICON = loadIcon(urlEXIT_ICON, "Exit");        
        CUT_ICON = loadIcon(urlCUT_ICON, "Cut");
        COPY_ICON = loadIcon(urlCOPY_ICON, "Copy");
        PASTE_ICON = loadIcon(urlPASTE_ICON, "Paste");
        SEARCH_ICON = loadIcon(urlSEARCH_ICON, "Find ...");
        DELETE_ICON = loadIcon(urlDELETE_ICON, "Delete");
        UNDO_ICON = loadIcon(urlUNDO_ICON, "Undo");        
        PROPERTIES_ICON = loadIcon(urlPROPERTIES_ICON, "Properties");
        INFO_ICON = loadIcon(urlINFO_ICON, "Information");
        // MY_ICON is built from mads.gif and carries the description "Contact us"; LOGO comes from
        // its own file, logo_m.gif.
        MY_ICON = loadIcon(urlMY_ICON, "Contact us");
        LOGO = loadIcon(urlLOGO, "Logo");

        // ZOOMFIT_ICON, ZOOMX_ICON and ZOOM100_ICON all come from zoom.gif. The three look alike
        // and differ only in their descriptions: "Fit in window", "Zoom..." and "Zoom 100%". Zoom
        // in and zoom out each have a file of their own.
        ZOOMIN_ICON = loadIcon(urlZOOMIN_ICON, "Zoom In");
        ZOOMOUT_ICON = loadIcon(urlZOOMOUT_ICON, "Zoom Out");
        ZOOMFIT_ICON = loadIcon(urlZOOMFIT_ICON, "Fit in window");
        ZOOMX_ICON = loadIcon(urlZOOMX_ICON, "Zoom...");
        ZOOM100_ICON = loadIcon(urlZOOM100_ICON, "Zoom 100%");
        // import.gif backs both IMPORTSCHEMA_ICON and IMPORTDOMAIN_ICON. export.gif backs
        // EXPORTSCHEMA_ICON, EXPORTSCHEMAARCVIEW_ICON, EXPORTSCHEMATEXT_ICON and
        // EXPORTDOMAIN_ICON. Replacing either file changes every icon in its set.
        IMPORTSCHEMA_ICON = loadIcon(urlIMPORTSCHEMA_ICON, "Import Schema");
        EXPORTSCHEMA_ICON = loadIcon(urlEXPORTSCHEMA_ICON, "XML Structure");
        EXPORTSCHEMAARCVIEW_ICON = loadIcon(urlEXPORTSCHEMAARCVIEW_ICON, "Translator - Wrapper");
        // TRANSLATOR_ICON is the only icon drawn from translator_32.gif. It is declared among the
        // first fields but loaded here. The order of these assignments has no effect, since none
        // reads another.
        TRANSLATOR_ICON = loadIcon(urlTRANSLATOR_ICON, "Translator");
        EXPORTSCHEMATEXT_ICON = loadIcon(urlEXPORTSCHEMATEXT_ICON, "Text Structure");
        IMPORTDOMAIN_ICON = loadIcon(urlIMPORTDOMAIN_ICON, "Import Domain");
        EXPORTDOMAIN_ICON = loadIcon(urlEXPORTDOMAIN_ICON, "Export Domain");
        VALIDATESCHEMA_ICON = loadIcon(urlVALIDATESCHEMA_ICON, "Validate Schema");

        SELECT_ICON = loadIcon(urlSELECT_ICON, "");
        OBJECT_ICON = loadIcon(urlOBJECT_ICON, "Object Type");
        RELATIONSHIP_ICON = loadIcon(urlRELATIONSHIP_ICON, "Relationship Type");
        ROLE_ICON = loadIcon(urlROLE_ICON, "Role");
        ISA_ICON = loadIcon(urlISA_ICON, "Isa");
        MAYBE_ICON = loadIcon(urlMAYBE_ICON, "Maybe");
        FOLDER_ICON = loadIcon(urlFOLDER_ICON, "Folder");
        SCHEMA_ICON = loadIcon(urlSCHEMA_ICON, "Schema");

        // Each spatial icon has a file of its own, and its description uses mixed case, for
        // example "MultiOrientedLine" for multiorientedline.gif.
        GEO_ICON = loadIcon(urlGEO_ICON, "Geo");
        SIMPLEGEO_ICON = loadIcon(urlSIMPLEGEO_ICON, "SimpleGeo");
        COMPLEXGEO_ICON = loadIcon(urlCOMPLEXGEO_ICON, "ComplexGeo");
        POINT_ICON = loadIcon(urlPOINT_ICON, "Point");
        LINE_ICON = loadIcon(urlLINE_ICON, "Line");
        ORIENTEDLINE_ICON = loadIcon(urlORIENTEDLINE_ICON, "OrientedLine");
        SIMPLEAREA_ICON = loadIcon(urlSIMPLEAREA_ICON, "SimpleArea");
        MULTIPOINT_ICON = loadIcon(urlMULTIPOINT_ICON, "MultiPoint");
        MULTILINE_ICON = loadIcon(urlMULTILINE_ICON, "MultiLine");
        MULTIORIENTEDLINE_ICON = loadIcon(urlMULTIORIENTEDLINE_ICON, "MultiOrientedLine");
        COMPLEXAREA_ICON = loadIcon(urlCOMPLEXAREA_ICON, "ComplexArea");
        TEMPORAL_ICON = loadIcon(urlTEMPORAL_ICON, "Temporal");
        
        // SIMPLETIME_ICON and COMPLEXTIME_ICON are declared beside these time icons but are loaded
        // in the default-image block at the end.
        INSTANT_ICON = loadIcon(urlINSTANT_ICON, "Instant");
        INTERVAL_ICON = loadIcon(urlINTERVAL_ICON, "Interval");
        INSTANTSET_ICON = loadIcon(urlINSTANTSET_ICON, "InstantSet");
        INTERVALSET_ICON = loadIcon(urlINTERVALSET_ICON, "IntervalSet");
        AGGREGATION_ICON = loadIcon(urlAGGREGATION_ICON, "Aggregation");
        TRANSITION_ICON = loadIcon(urlTRANSITION_ICON, "Transition");
        EXTENSION_ICON = loadIcon(urlEXTENSION_ICON, "Extension");
        EVOLUTION_ICON = loadIcon(urlEVOLUTION_ICON, "Evolution");
        PRODUCTION_ICON = loadIcon(urlPRODUCTION_ICON, "Production");
        TRANSFORMATION_ICON = loadIcon(urlTRANSFORMATION_ICON, "Transformation");
        GENERATION_ICON = loadIcon(urlGENERATION_ICON, "Generation");

        // BEFORE_ICON, STARTS_ICON and FINISHES_ICON all load before.gif, so on screen they differ
        // only in description. To give Starts or Finishes its own image, change its URL in the
        // lookup list above.
        DURING_ICON = loadIcon(urlDURING_ICON, "During");
        OVERLAPS_ICON = loadIcon(urlOVERLAPS_ICON, "Overlaps");
        MEETS_ICON = loadIcon(urlMEETS_ICON, "Meets");
        EQUALS_ICON = loadIcon(urlEQUALS_ICON, "Equals");
        BEFORE_ICON = loadIcon(urlBEFORE_ICON, "Before");
        STARTS_ICON = loadIcon(urlSTARTS_ICON, "Starts");
        FINISHES_ICON = loadIcon(urlFINISHES_ICON, "Finishes");
        DISJOINT_ICON = loadIcon(urlDISJOINT_ICON, "Disjoint");
        CROSS_ICON = loadIcon(urlCROSS_ICON, "Cross");
        ADJACENT_ICON = loadIcon(urlADJACENT_ICON, "Adjacent");
        INTERSECT_ICON = loadIcon(urlINTERSECT_ICON, "Intersect");
        EQUAL_ICON = loadIcon(urlEQUAL_ICON, "Equal");
        INSIDE_ICON = loadIcon(urlINSIDE_ICON, "Inside");
        SET2SET_ICON = loadIcon(urlSET2SET_ICON, "Set2Set");
        EQUIVALENCE_ICON = loadIcon(urlEQUIVALENCE_ICON, "Equivalence");

        ATTRIBUTE_ICON = loadIcon(urlATTRIBUTE_ICON, "Attribute");
        METHOD_ICON = loadIcon(urlMETHOD_ICON, "Method");
        IDENTIFIER_ICON = loadIcon(urlIDENTIFIER_ICON, "Identifier");

        // ADD_ICON is declared among the file and edit icons but loaded here, with the description
        // "Insert".
        ADD_ICON = loadIcon(urlADD_ICON, "Insert");

        MEMORY_ICON = loadIcon(urlMEMORY_ICON, "Memory");

        // These icons have no own image and share the default one.
        TEXTUALSCHEMA_ICON = loadIcon(urlTEXTUALSCHEMA_ICON, "Textual Schema");
        // With the line above, nine icons come from default.gif, each a separate ImageIcon with
        // its own description. To give one of them its own picture, change only its URL in the
        // lookup list.
        SHOWHIDETOOLBAR_ICON = loadIcon(urlSHOWHIDETOOLBAR_ICON, "Show/Hide Toolbar");
        INTEGER_ICON = loadIcon(urlINTEGER_ICON, "Integer");
        STRING_ICON = loadIcon(urlSTRING_ICON, "String");
        REAL_ICON = loadIcon(urlREAL_ICON, "Real");
        BOOLEAN_ICON = loadIcon(urlBOOLEAN_ICON, "Boolean");
        CUSTOM_ICON = loadIcon(urlCUSTOM_ICON, "Customize Color..");
        SIMPLETIME_ICON = loadIcon(urlSIMPLETIME_ICON, "SimpleTime");
        COMPLEXTIME_ICON = loadIcon(urlCOMPLEXTIME_ICON, "ComplexTime");
    }
    
    /**
     * This field runs the constructor once, during class initialization. The icon fields above
     * have no initializers, so nothing later overwrites what the constructor stored. The JVM's
     * class-initialization lock makes these stored icons visible to any thread that uses the class
     * afterwards. All image loading happens on whichever thread first touches the class.
     */
    private static final IconRepository INSTANCE = new IconRepository();
    
    /**
     * The returned object holds no state of its own, because every loadIcon result goes into a
     * static field. Calling this method starts class initialization and so loads the icons, but
     * reading any icon field directly does the same.
     */
    public static IconRepository getInstance()
    {
        return INSTANCE;
    }
}
