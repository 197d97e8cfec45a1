/*
 * Stand-in for the installer framework's console wizard. It assembles a wizard from the
 * command line and runs its beans in order:
 *   java -Dinstaller.product=<file> [-Dinstaller.registry=<file>] ConsoleRunner Name[:prop=value,...] ...
 * Simple names are taken from com.ibm.db2e.syncserver; a bean's id is its simple name. The
 * PropertyHolder bean, which holds the results, comes first.
 * Actions are executed; panels are created, their content is walked on the console (texts
 * shown, boxes, fields and lists asked for; an empty answer keeps the value) and left.
 * The product file declares beans (<id>=ProductBean|DesktopIcon, the first is the root) and
 * their properties (<id>.<prop>=<value>). At the end the PropertyHolder's properties and the
 * product beans' properties are printed.
 */
package com.installshield.wizardx.panels;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.DesktopIcon;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConsoleRunner {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public static void main(String[] args) throws Exception {
        WizardServices services = new WizardServices(null);
        PureJavaProductServiceImpl productService = new PureJavaProductServiceImpl();
        String product = System.getProperty("installer.product");
        if (product != null)
            productService.setProductTree(loadProduct(new File(product)));
        services.putService("productService", productService);
        services.putService("win32RegistryService", new Win32RegistryService());
        services.putService("fileService", new PureJavaFileServiceImpl());

        WizardTree tree = new WizardTree();
        List<WizardBean> beans = new ArrayList<>();
        List<String> names = new ArrayList<>(Arrays.asList(args));
        names.add(0, "PropertyHolder");
        for (String arg : names) {
            if (arg.equals("PropertyHolder") && tree.getBean(arg) != null)
                continue;
            int colon = arg.indexOf(':');
            String name = colon < 0 ? arg : arg.substring(0, colon);
            WizardBean bean = (WizardBean) Class.forName(name.indexOf('.') < 0 ? "com.ibm.db2e.syncserver." + name : name)
                    .getDeclaredConstructor().newInstance();
            bean.setBeanId(name.substring(name.lastIndexOf('.') + 1));
            bean.setServices(services);
            if (colon >= 0) {
                for (String prop : arg.substring(colon + 1).split(",")) {
                    int eq = prop.indexOf('=');
                    PureJavaProductServiceImpl.setBeanProperty(bean, prop.substring(0, eq), prop.substring(eq + 1));
                }
            }
            tree.addBean(bean);
            beans.add(bean);
        }

        ConsoleRunner runner = new ConsoleRunner();
        for (WizardBean bean : beans) {
            WizardBeanEvent event = new WizardBeanEvent(bean);
            if (bean instanceof ExtendedWizardPanel) {
                System.out.println("== " + bean.getBeanId());
                ExtendedWizardPanel panel = (ExtendedWizardPanel) bean;
                panel.createUI(event);
                runner.walk(panel.getContentPane());
                panel.exited(event);
            } else if (bean instanceof WizardAction) {
                ((WizardAction) bean).execute(event);
            }
        }

        System.out.println("== PropertyHolder");
        WizardBean holder = tree.getBean("PropertyHolder");
        if (holder != null)
            print("", holder, WizardAction.class);
        System.out.println("== product beans");
        for (Object b : productService.getProductTree().getBeans())
            print(((ProductBean) b).getBeanId() + ".", b, Object.class);
    }

    private static ProductTree loadProduct(File file) throws Exception {
        Map<String, String> entries = new LinkedHashMap<>();
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            new Properties() {
                public synchronized Object put(Object key, Object value) {
                    return entries.put((String) key, (String) value);
                }
            }.load(r);
        }
        ProductTree tree = new ProductTree();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            if (e.getKey().indexOf('.') < 0) {
                ProductBean bean = e.getValue().equals("DesktopIcon") ? new DesktopIcon() : new ProductBean();
                bean.setBeanId(e.getKey());
                tree.addBean(bean);
            }
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            int dot = e.getKey().indexOf('.');
            if (dot >= 0)
                PureJavaProductServiceImpl.setBeanProperty(tree.getBean(e.getKey().substring(0, dot)), e.getKey().substring(dot + 1), e.getValue());
        }
        return tree;
    }

    private static void print(String prefix, Object bean, Class stop) throws Exception {
        for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass(), stop).getPropertyDescriptors()) {
            Method read = d.getReadMethod();
            if (read == null || d.getWriteMethod() == null || d.getName().equals("beanId") || d.getName().equals("displayName"))
                continue;
            Object value = read.invoke(bean);
            if (value instanceof Object[])
                value = Arrays.toString((Object[]) value);
            if (value instanceof String || value instanceof Boolean || value instanceof Integer)
                if (!"".equals(value))
                    System.out.println(prefix + d.getName() + "=" + value);
        }
    }

    private String ask(String prompt) throws IOException {
        System.out.print(prompt + " ");
        String answer = in.readLine();
        System.out.println(answer == null ? "" : answer);
        return answer == null ? "" : answer.trim();
    }

    private void walk(Component c) throws IOException {
        if (c instanceof TextDisplayComponent) {
            System.out.println(((TextDisplayComponent) c).getText());
        } else if (c instanceof Checkbox) {
            Checkbox box = (Checkbox) c;
            String answer = ask("[" + (box.getState() ? "x" : " ") + "] " + box.getLabel() + " (y/n)?");
            boolean state = answer.startsWith("y");
            if (answer.length() > 0 && state != box.getState()) {
                box.setState(state);
                ItemEvent event = new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
                for (ItemListener l : box.getItemListeners())
                    l.itemStateChanged(event);
            }
        } else if (c instanceof TextInputComponent) {
            TextInputComponent field = (TextInputComponent) c;
            String caption = field.getCaption().length() == 0 ? "" : field.getCaption() + " ";
            String answer = ask(caption + "[" + (field.isPassword() ? "***" : field.getText()) + "]:");
            if (answer.length() > 0)
                field.setText(answer);
        } else if (c instanceof ChoiceComponent) {
            ChoiceComponent list = (ChoiceComponent) c;
            String[] items = list.getItems();
            for (int i = 0; i < items.length; i++)
                System.out.println("  " + (i + 1) + ". " + items[i]);
            String answer = ask("choice [" + (list.getSelectedIndex() + 1) + "]:");
            if (answer.length() > 0)
                list.setSelectedIndex(Integer.parseInt(answer) - 1);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents())
                walk(child);
        }
    }
}
