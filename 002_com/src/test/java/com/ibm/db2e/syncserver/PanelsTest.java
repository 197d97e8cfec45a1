/*
 * Shows install panels the way the wizard would and checks what they store in the wizard's
 * PropertyHolder, w.ph. Each test gets a TestWizard built while os.name is forced to Linux, with
 * instance and language lists preset. show adds a panel and calls its non-public createUI
 * reflectively. The tests change components found in the content pane, and leave calls exited,
 * after which the stored values are asserted. os.name is saved per test instance and restored
 * after each test.
 */
package com.ibm.db2e.syncserver;

import static com.ibm.db2e.syncserver.TestWizard.click;
import static com.ibm.db2e.syncserver.TestWizard.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Checkbox;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PanelsTest {
    private final String osName = System.getProperty("os.name");
    private TestWizard w;

    @Before
    public void linux() {
        // Set before the TestWizard is built, so the wizard and panels see Linux.
        System.setProperty("os.name", "Linux");
        w = new TestWizard("product");
        // The panels build their choice lists from these, so the lists must exist before show.
        w.ph.setDb2InstanceList(new String[] { "db2inst1", "db2inst2" });
        w.ph.setDb2Langs(new String[] { "ja_JP", "zh_TW", "ko_KR", "en_US" });
    }

    @After
    public void restore() {
        System.setProperty("os.name", osName);
    }

    /** Shows the panel as the wizard does: its content is created; leave() exits it. */
    private <T extends ExtendedWizardPanel> T show(T panel) throws Exception {
        // The panel is added to the wizard before createUI runs, so it is attached to w while it
        // builds its content.
        w.add(panel);
        // getDeclaredMethod searches only the runtime class, so each panel class shown must
        // declare createUI itself.
        Method createUI = panel.getClass().getDeclaredMethod("createUI", WizardBeanEvent.class);
        createUI.setAccessible(true);
        createUI.invoke(panel, new WizardBeanEvent(panel));
        return panel;
    }

    private static void leave(ExtendedWizardPanel panel) {
        panel.exited(new WizardBeanEvent(panel));
    }

    @Test
    public void instancePanelStoresChoicesAndLocaleAsOsName() throws Exception {
        // Left untouched, the first entry of each list is stored. The locale list shows the
        // language codes as OS locale names: ja_JP becomes ja_JP.ujis, zh_TW becomes zh_TW.Big5
        // and ko_KR becomes ko.
        UnixInstancePanel untouched = show(new UnixInstancePanel());
        List<ChoiceComponent> lists = find(untouched.getContentPane(), ChoiceComponent.class);
        assertEquals("ja_JP.ujis", lists.get(1).getItems()[0]);
        assertEquals("zh_TW.Big5", lists.get(1).getItems()[1]);
        assertEquals("ko", lists.get(1).getItems()[2]);
        leave(untouched);
        assertEquals("db2inst1", w.ph.getDb2Instance());
        assertEquals("ja_JP.ujis", w.ph.getInstanceLocale());

        // A fresh panel with the second entry picked in both lists and a password typed.
        UnixInstancePanel panel = show(new UnixInstancePanel());
        lists = find(panel.getContentPane(), ChoiceComponent.class);
        lists.get(0).setSelectedIndex(1);
        lists.get(1).setSelectedIndex(1);
        find(panel.getContentPane(), TextInputComponent.class).get(0).setText("secret");
        leave(panel);
        assertEquals("db2inst2", w.ph.getDb2Instance());
        assertEquals("zh_TW.Big5", w.ph.getInstanceLocale());
        assertEquals("secret", w.ph.getDb2InstancePassword());
    }

    @Test
    public void textPanelsStoreWhatIsTyped() throws Exception {
        HttpPortPanel port = show(new HttpPortPanel());
        TextInputComponent field = find(port.getContentPane(), TextInputComponent.class).get(0);
        // The port field starts at 8080.
        assertEquals("8080", field.getText());
        field.setText("9090");
        leave(port);
        assertEquals("9090", w.ph.getHttpPort());

        RemoteHostInfoPanel remote = show(new RemoteHostInfoPanel());
        List<TextInputComponent> fields = find(remote.getContentPane(), TextInputComponent.class);
        fields.get(0).setText("remoteuser");
        fields.get(1).setText("remotepw");
        leave(remote);
        assertEquals("remoteuser", w.ph.getRemoteControldbUsername());
        assertEquals("remotepw", w.ph.getRemoteControldbPassword());
    }

    @Test
    public void boxesWriteOnlyOnChange() throws Exception {
        // Seeded so the test can tell whether the panel wrote the sample flag at all.
        w.ph.setCreateSample("unchanged");
        PostInstallActionsPanel post = show(new PostInstallActionsPanel());
        List<Checkbox> boxes = find(post.getContentPane(), Checkbox.class);
        assertEquals(2, boxes.size());
        // Only the first box changes; after leave, only its property is written and the sample
        // flag keeps its seed.
        click(boxes.get(0));
        leave(post);
        assertEquals("false", w.ph.getCreateDb2Instance());
        assertEquals("unchanged", w.ph.getCreateSample());
        post = show(new PostInstallActionsPanel());
        // Clicking writes at once, without leave.
        click(find(post.getContentPane(), Checkbox.class).get(1));
        assertEquals("false", w.ph.getCreateSample());

        MultipleServerPanel multiple = show(new MultipleServerPanel());
        // Showing this panel already sets all three flags to false. Its first box then turns both
        // the control and message database flags on and leaves the sample flag off.
        assertEquals("false", w.ph.getCreateControldb());
        assertEquals("false", w.ph.getCreateMessagedb());
        assertEquals("false", w.ph.getCreateSample());
        click(find(multiple.getContentPane(), Checkbox.class).get(0));
        assertEquals("true", w.ph.getCreateControldb());
        assertEquals("true", w.ph.getCreateMessagedb());
        assertEquals("false", w.ph.getCreateSample());

        // On each warning panel, leave alone keeps the seeded readme flag, while a later click
        // writes false immediately.
        for (ExtendedWizardPanel panel : new ExtendedWizardPanel[] { new ShutdownWarningPanel(), new FixpackWarningPanel() }) {
            w.ph.setShowReadme("unchanged");
            show(panel);
            leave(panel);
            assertEquals("unchanged", w.ph.getShowReadme());
            click(find(panel.getContentPane(), Checkbox.class).get(0));
            assertEquals("false", w.ph.getShowReadme());
        }
    }

    @Test
    public void panelsShowBundleTextsAndArchiveTheirOwnClass() throws Exception {
        ResourceBundle texts = ResourceBundle.getBundle("com.ibm.db2e.syncserver.installerMessages");
        List<TextDisplayComponent> labels = find(show(new FinalInstallPanel()).getContentPane(), TextDisplayComponent.class);
        // The final panel has exactly three labels, matching FINAL_LABEL1 to FINAL_LABEL3 in
        // order.
        assertEquals(3, labels.size());
        for (int i = 0; i < 3; i++)
            assertEquals(texts.getString("FINAL_LABEL" + (i + 1)), labels.get(i).getText());

        ExtendedWizardPanel[] panels = { new UnixInstancePanel(), new HttpPortPanel(), new RemoteHostInfoPanel(), new PostInstallActionsPanel(),
                new MultipleServerPanel(), new ShutdownWarningPanel(), new FixpackWarningPanel(), new FinalInstallPanel() };
        for (ExtendedWizardPanel panel : panels) {
            // Each of the eight panels gets a fresh WizardBuilderSupport, and build must register
            // the panel's own class name there.
            WizardBuilderSupport support = new WizardBuilderSupport(w.services);
            panel.build(support);
            assertTrue(panel.getClass().getName(), support.getClasses().contains(panel.getClass().getName()));
        }
    }
}
