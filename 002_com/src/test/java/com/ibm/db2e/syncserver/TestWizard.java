/*
 * Builds a small wizard for action tests the same way for each test. The constructor fills a
 * product tree from bean ids and registers it as productService beside a pure-Java file service in
 * one WizardServices. It then adds a PropertyHolder as the first wizard bean. Tests add actions
 * with add, which ties each action to those services and to the tree, and fire them with run. They
 * read or change product bean properties through prop and set on the "/product.xml" tree.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.DesktopIcon;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A wizard assembled as the console runner does: services, product beans, PropertyHolder. */
class TestWizard {
    /**
     * Shared by every bean passed to add, so each action finds productService and fileService
     * here.
     */
    final WizardServices services = new WizardServices(null);
    final PureJavaProductServiceImpl products = new PureJavaProductServiceImpl();
    final WizardTree tree = new WizardTree();
    final PropertyHolder ph = new PropertyHolder();

    /** Product beans by id, the first is the root; ids ending in Icon are desktop icons. */
    TestWizard(String... productBeans) {
        ProductTree pt = new ProductTree();
        for (String id : productBeans) {
            // The suffix picks the bean class: "UserGuideIcon" gives a DesktopIcon, while
            // "BaseProductFeature" stays a plain ProductBean.
            ProductBean b = id.endsWith("Icon") ? new DesktopIcon() : new ProductBean();
            b.setBeanId(id);
            pt.addBean(b);
        }
        products.setProductTree(pt);
        services.putService("productService", products);
        services.putService("fileService", new PureJavaFileServiceImpl());
        add(ph);
    }

    <T extends WizardBean> T add(T bean) {
        // The id is the simple class name, so two added beans of one class end up with the same
        // id.
        bean.setBeanId(bean.getClass().getSimpleName());
        bean.setServices(services);
        tree.addBean(bean);
        return bean;
    }

    void run(WizardAction... actions) {
        // Actions run in the order given, each with an event whose source is the action itself; an
        // exception thrown by one stops the rest.
        for (WizardAction a : actions)
            a.execute(new WizardBeanEvent(a));
    }

    Object prop(String beanId, String property) throws Exception {
        // Reads the same "/product.xml" tree that set writes, so a test can check what an action
        // changed.
        return products.getProductBeanProperty("/product.xml", beanId, property);
    }

    void set(String beanId, String property, Object value) throws Exception {
        products.setProductBeanProperty("/product.xml", beanId, property, value);
    }

    static File write(File file, String text) throws IOException {
        // Missing parent directories are created first so fixtures may name nested paths; the text
        // is written as UTF-8 and replaces any existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Depth first, a parent before its children, so matches come back in that order; a component
     * that is not a Container yields at most itself.
     */
    static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                found.addAll(find(child, type));
        return found;
    }

    /** Changes a box as a user does: the state, then an item event with the label as item. */
    static void click(Checkbox box) {
        // The state flips before the event is built so the event reports the new state; listeners
        // are called directly on this thread, not through the AWT event queue.
        box.setState(!box.getState());
        ItemEvent e = new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        for (ItemListener l : box.getItemListeners())
            l.itemStateChanged(e);
    }
}
