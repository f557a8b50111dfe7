/*
 * Renders a combo box entry as this one label. Each call sets colors from the list and the
 * selection state, then chooses text and icon through a chain of independent type tests, so a
 * later match overwrites an earlier one. Named model elements show their name, ImageIcon values
 * show their description and image, spatial and temporal domains whose names match known kinds get
 * an icon from IconRepository, and attributes show their full name.
 */
package mads.editor.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;

/**
 * A Cellrenderer for the JComboBox, which allows<br>
 * the rendering of Images/Icons.
 */
public class ComboBoxRenderer
        extends JLabel
        implements ListCellRenderer {

    /**
     * Class-Constructor.
     * Initialises the ComboBoxRenderer
     */
    public ComboBoxRenderer() {
        // Opacity is needed for the background set in getListCellRendererComponent to be painted;
        // a non-opaque JLabel leaves its background transparent.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    /**
     * This method finds the image and text corresponding
     * to the selected value and returns the label, set up
     * to display the text and image.
     * @param list JList
     * @param value Object
     * @param index int
     * @param isSelected boolean
     * @param cellHasFocus boolean
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        // The same label instance renders every cell, so colors are reset on each call rather than
        // keeping the previous cell's.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // A null entry, such as an empty combo box selection, shows no text and no icon; none of
        // the instanceof tests below match null.
        if (value == null){
                    setText("");
                    setIcon(null);
            }
        if (value instanceof Nameable){
            setText(((Nameable)value).getName());
            setIcon(null);

            if (value instanceof TResolution){
                setText((((Nameable)value).getName()));
                setIcon(null);
            }
            if (value instanceof TViewpoint){
                setText((((Nameable)value).getName()));
                setIcon(null);
            }
            // A role whose name is empty or only whitespace is shown as three spaces, so the cell
            // gets non-blank text instead of an empty string.
            if (value instanceof TRole) {
                setText(((Nameable)value).getName());
                if (((Nameable)value).getName().trim().compareTo("")==0)
                  setText("   ");
                setIcon(null);
            }
        }
        if (value instanceof ImageIcon) {
            ImageIcon icon = (ImageIcon) value;
            setText( icon.getDescription());
            setIcon(icon);
        }

        // Names are compared ignoring case, so a spatial domain named "point" gets POINT_ICON and
        // the text "point"; a domain whose name matches none of the listed kinds keeps whatever
        // text and icon the tests above set.
        if(value instanceof TDomain) {
          if (value instanceof TDomainSpatial) {
            if(((Nameable)value).getName().compareToIgnoreCase("Geo")==0) {
              setIcon(IconRepository.GEO_ICON);
              setText((((Nameable)value).getName()));
            }

            if (((Nameable)value).getName().compareToIgnoreCase("SimpleGeo")==0) {
              setIcon(IconRepository.SIMPLEGEO_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("ComplexGeo")==0)  {
              setIcon(IconRepository.COMPLEXGEO_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("Point")==0)  {
              setIcon(IconRepository.POINT_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("Line")==0)  {
              setIcon(IconRepository.LINE_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("OrientedLine")==0)  {
              setIcon(IconRepository.ORIENTEDLINE_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("SimpleArea")==0)  {
              setIcon(IconRepository.SIMPLEAREA_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("MultiPoint")==0)  {
              setIcon(IconRepository.MULTIPOINT_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("MultiLine")==0)  {
              setIcon(IconRepository.MULTILINE_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("MultiOrientedLine")==0)  {
              setIcon(IconRepository.MULTIORIENTEDLINE_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("ComplexArea")==0)  {
              setIcon(IconRepository.COMPLEXAREA_ICON);
              setText((((Nameable)value).getName()));
            }
          }

          // Temporal domains use the same case-insensitive match against their own five names.
          if (value instanceof TDomainTemporal) {
            if (((Nameable)value).getName().compareToIgnoreCase("Temporal")==0) {
              setIcon(IconRepository.TEMPORAL_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("InstantSet")==0) {
              setIcon(IconRepository.INSTANTSET_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("IntervalSet")==0) {
              setIcon(IconRepository.INTERVALSET_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("Instant")==0) {
              setIcon(IconRepository.INSTANT_ICON);
              setText((((Nameable)value).getName()));
            }
            if (((Nameable)value).getName().compareToIgnoreCase("Interval")==0) {
              setIcon(IconRepository.INTERVAL_ICON);
              setText((((Nameable)value).getName()));
            }
          }
        }
        // Tested last, so an attribute's full name replaces any text set by the Nameable branch.
        if (value instanceof TAttribute) {
          setText(((TAttribute)value).getFullAttributeName());
          setIcon(null);
        }
        // Returns the shared label; it must be painted before the next call reconfigures it for
        // another cell.
        return this;
    }
}
