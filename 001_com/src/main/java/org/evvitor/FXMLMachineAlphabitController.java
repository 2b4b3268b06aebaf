/*
 * Builds a JavaFX panel with one toggle button per sign of a JDTAlphabitSource, so the user can
 * pick which signs are enabled. initData must be called after FXML injection: it sets the label
 * and the visibility of the multi-selection panel, then createAlphabit builds the buttons. In
 * single mode all buttons share one ToggleGroup, so selecting one deselects the others. Each
 * button's action, and the All/None handlers, write selection back to the source through
 * setEnable.
 */
package org.evvitor;

import com.garlanix.jdt.JDTAlphabitSource;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

/**
 * FXML Controller class
 */
public class FXMLMachineAlphabitController implements Initializable
{

    /**
     * Button handlers read this field rather than the createAlphabit argument, so initData must
     * set it before any button is pressed.
     */
    private JDTAlphabitSource _alphabit = null;
    private boolean _single = false;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
    }
    private ToggleGroup _group = new ToggleGroup();
    @FXML
    private Label _label;
    @FXML
    private HBox _multi_panel;
    @FXML
    private Pane _panel;

    public void initData(JDTAlphabitSource p_Alphabit, boolean bSingle)
    {
        _alphabit = p_Alphabit;
        _single = bSingle;
        if (_single)
        {
            _label.setText("Select symbol");
            _multi_panel.setVisible(false);
        }
        else
        {
            _label.setText("Select symbols");
            _multi_panel.setVisible(true);
        }
        createAlphabit(p_Alphabit, bSingle);
    }
    private Vector<ToggleButton> _buttons = new Vector<ToggleButton>();

    public void createAlphabit(JDTAlphabitSource p_Alphabit, boolean bSingle)
    {
        // Clearing both the panel and the list lets createAlphabit be called again without leaving
        // duplicate buttons.
        _panel.getChildren().clear();
        _buttons.clear();
        if (p_Alphabit != null)
        {

            for (int i = 0; i < p_Alphabit.getAlphabit().getSignsCount(); i++)
            {
                // The button text is the sign itself; the handlers recover the sign from it with
                // charAt(0).
                ToggleButton button = new ToggleButton("" + p_Alphabit.getAlphabit().getSignAt(i));
                button.setStyle("-fx-font: 12 'courier new';");

                if (bSingle)
                {
                    button.setToggleGroup(_group);
                }

                // Initial selection mirrors the source's current enabled state.
                if (p_Alphabit.isEnabled(p_Alphabit.getAlphabit().getSignAt(i)))
                {
                    button.setSelected(true);
                }
                button.setOnAction(new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent e)
                    {
                        String sign = ((ToggleButton) e.getSource()).getText();
                        _alphabit.setEnable(sign.charAt(0), ((ToggleButton) e.getSource()).isSelected());
                    }
                });
                _panel.getChildren().add(button);
                _buttons.add(button);
            }
        }
    }

    /**
     * setSelected does not fire a button's onAction handler, so each sign is also enabled in the
     * source here.
     */
    @FXML
    private void handleButtonAll(ActionEvent event)
    {
        for (ToggleButton b : _buttons)
        {
            b.setSelected(true);
            String sign = b.getText();
            _alphabit.setEnable(sign.charAt(0), true);
        }
    }

    @FXML
    private void handleButtonNone(ActionEvent event)
    {
        for (ToggleButton b : _buttons)
        {
            b.setSelected(false);
            String sign = b.getText();
            _alphabit.setEnable(sign.charAt(0), false);
        }
    }
}
