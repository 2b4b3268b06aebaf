package org.evvitor;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Start class: java will not launch an Application subclass from the class path, so main launches the inner one.
 */
public class Evvitor {

    public static class App extends Application {
        @Override
        public void start(Stage stage) throws Exception {
            FXMLLoader loader = new FXMLLoader(Evvitor.class.getResource("FXMLDocument.fxml"));
            stage.setScene(new Scene(loader.load()));
            final FXMLDocumentController controller = loader.getController();
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    event.consume();
                    controller.SaveAndClose();
                }
            });
            stage.setTitle("JDT");
            stage.show();
        }
    }

    public static void main(String[] args) {
        Application.launch(App.class, args);
        System.exit(0); // a running JDTDebuger thread is no daemon
    }
}
