/*
 * Panel that shows one article's id, title and description next to a column of reserve, save, add
 * and delete buttons. Five permission flags set at construction decide which fields are editable
 * and which buttons are visible. The flag setters only store new values, which take effect on the
 * next setArticle. setArticle fills the fields, reapplies the flags and swaps the details area,
 * using a Buch-specific view for Buch and an empty label for anything else. Button clicks pass the
 * current article, which may be null, to the registered listener if one is set.
 */
package de.ixvitix.jemina.ui.components;

import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Buch;
import de.ixvitix.jemina.resource.ImgThemeResource;
import de.ixvitix.jemina.ui.components.sub.DisplayBuch;

public class DisplayArticle extends CustomComponent {

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(DisplayArticle.class);

	/**
	 * Holds the text fields and the details component; setArticle replaces the details component
	 * inside it.
	 */
	private VerticalLayout infoLayout;

	private TextField id;
	private TextField name;
	private TextArea desc;

	private Button delete;
	private Button add;
	private Button save;
	private Button reserve;

	/**
	 * Last entry of infoLayout; it is replaced on every setArticle.
	 */
	private Component details;

	/**
	 * Currently displayed article, null while nothing is selected; it is handed to the listener as
	 * it is.
	 */
	private Artikel article;

	private IArticleControllerListener listener;

	/**
	 * canEdit controls whether name and description are writable and whether save is visible;
	 * seeId shows the id field; the other flags each show their matching button.
	 */
	private boolean canEdit;
	private boolean seeId;
	private boolean canDel;
	private boolean canAdd;
	private boolean canReserve;

	public DisplayArticle() {
		// Default is view only: id hidden, nothing editable, no buttons visible.
		this(false, false, false, false, false);
	}

	public DisplayArticle(boolean canEdit, boolean seeId, boolean canDel,
			boolean canAdd, boolean canReserve) {

		this.canEdit = canEdit;
		this.seeId = seeId;
		this.canDel = canDel;
		this.canAdd = canAdd;
		this.canReserve = canReserve;

		// genUi reads the flags, so they must be assigned before it runs.
		setCompositionRoot(genUi());
		setStyleName("article");
	}

	private Component genUi() {

		HorizontalLayout layout = new HorizontalLayout();

		layout.setSizeFull();

		infoLayout = new VerticalLayout();
		infoLayout.setSizeFull();
		infoLayout.setSpacing(true);
		layout.addComponent(infoLayout);
		layout.setExpandRatio(infoLayout, 100f);

		id = new TextField(locale.localize("id"));
		name = new TextField(locale.localize("name"));
		desc = new TextArea(locale.localize("desc"));
		details = new Label();

		id.setWidth(100, Sizeable.UNITS_PERCENTAGE);
		name.setWidth(100, Sizeable.UNITS_PERCENTAGE);
		desc.setSizeFull();

		// The id is read-only whatever the flags say.
		id.setReadOnly(true);
		name.setReadOnly(!canEdit);
		desc.setReadOnly(!canEdit);
		id.setVisible(seeId);

		infoLayout.addComponent(id);
		infoLayout.addComponent(name);
		infoLayout.addComponent(desc);
		infoLayout.addComponent(details);
		// The description area takes all the height left in the info column.
		infoLayout.setExpandRatio(desc, 100f);

		delete = new Button(locale.localize("delete"));
		add = new Button(locale.localize("add"));
		save = new Button(locale.localize("save"));
		reserve = new Button(locale.localize("reserve"));

		delete.setIcon(new ImgThemeResource("Garbage"));
		add.setIcon(new ImgThemeResource("Add"));
		save.setIcon(new ImgThemeResource("Save"));
		reserve.setIcon(new ImgThemeResource("Lock"));

		delete.setVisible(canDel);
		add.setVisible(canAdd);
		save.setVisible(canEdit);
		reserve.setVisible(canReserve);

		delete.setWidth(100, Sizeable.UNITS_PERCENTAGE);
		add.setWidth(100, Sizeable.UNITS_PERCENTAGE);
		save.setWidth(100, Sizeable.UNITS_PERCENTAGE);
		reserve.setWidth(100, Sizeable.UNITS_PERCENTAGE);

		delete.addStyleName("red");

		VerticalLayout buttonLayout = new VerticalLayout();
		layout.addComponent(buttonLayout);
		buttonLayout.setHeight(100, Sizeable.UNITS_PERCENTAGE);
		// The button column has a fixed 250 px width while the info column expands.
		buttonLayout.setWidth(250, Sizeable.UNITS_PIXELS);
		buttonLayout.setSpacing(true);
		buttonLayout.setMargin(true);

		// Buttons are stacked top to bottom in this order.
		buttonLayout.addComponent(reserve);
		buttonLayout.addComponent(save);
		buttonLayout.addComponent(add);
		buttonLayout.addComponent(delete);

		delete.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// A click with no listener registered does nothing.
				if (listener != null) {
					listener.deleteArticle(article);
				}				
			}
		});
		
		add.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				if (listener != null) {
					listener.addExemplar(article);
				}				
			}
		});
		save.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				if (listener != null) {
					listener.saveArticle(article);
				}				
			}
		});
		reserve.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				if (listener != null) {
					listener.reserveArticle(article);
				}				
			}
		});
		
		return layout;
	}

	public void setActionListener(IArticleControllerListener listener) {
		this.listener = listener;
		
	}
	
	public void setArticle(Artikel article) {
		this.article = article;
		
		// Fields are made writable first because Vaadin rejects setValue on a read-only field; the
		// flags are reapplied afterwards.
		id.setReadOnly(false);
		name.setReadOnly(false);
		desc.setReadOnly(false);

		if (article != null) {
			// Konkreter Artikel soll angezeigt werden
			id.setValue(article.getId());
			name.setValue(article.getTitel());
			desc.setValue(article.getBeschreibung());
		} else {
			// Kein Artikel ausgewaehlt
			id.setValue("");
			name.setValue("");
			desc.setValue("");
		}

		// Reapplying the flags here is what makes changes made through the setters visible.
		id.setReadOnly(true);
		name.setReadOnly(!canEdit);
		desc.setReadOnly(!canEdit);
		id.setVisible(seeId);

		delete.setVisible(canDel);
		add.setVisible(canAdd);
		save.setVisible(canEdit);
		reserve.setVisible(canReserve);

		// The old details component is removed first, so the info column never holds more than
		// one.
		infoLayout.removeComponent(details);
		// A null article fails instanceof and gets an empty label.
		if (article instanceof Buch) {
			details = new DisplayBuch((Buch) article, canEdit);
		} else {
			details = new Label();
		}
		infoLayout.addComponent(details);

	}

	/**
	 * @param canEdit the canEdit to set
	 */
	public void setCanEdit(boolean canEdit) {
		// Only stores the flag; the fields and the save button update on the next setArticle.
		this.canEdit = canEdit;
	}

	/**
	 * @param seeId the seeId to set
	 */
	public void setSeeId(boolean seeId) {
		this.seeId = seeId;
	}

	/**
	 * @param canDel the canDel to set
	 */
	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	/**
	 * @param canAdd the canAdd to set
	 */
	public void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

	/**
	 * @param canReserve the canReserve to set
	 */
	public void setCanReserve(boolean canReserve) {
		this.canReserve = canReserve;
	}

	/**
	 * Callbacks for the four buttons; each receives the article being displayed, which may be
	 * null.
	 */
	public interface IArticleControllerListener {
		public void saveArticle(Artikel article);

		public void reserveArticle(Artikel article);

		public void deleteArticle(Artikel article);

		public void addExemplar(Artikel article);

	}

}
