// Out of the build: mode 1 (the navigation-menu mode) of app.ui.MultiModeAdapter. It is library
// code (Material's navigation-menu adapter, with its menudata/navmenu types under other names) that
// the build had merged into the app's search-results adapter; the app builds MultiModeAdapter in
// search mode only. The pieces below are its constructor and its branches of each override.

 /**
  * Menu mode. The entry list is built at once from the presenter's current menu, so rebuildItems
  * must run again after the menu changes.
  */
 public MultiModeAdapter(MenuPresenter menuView) {
  super();
  mode = 1;
  extra = menuView;
  source = new ArrayList<>();
  rebuildItems();
 }

    /**
     * Flattens the visible menu into entries. A header comes first. Each item then becomes either
     * a subheader followed by its visible sub-items, or a plain item, with separators between
     * groups. A nested call made while the list is being built returns and leaves the list alone.
     */
    public void rebuildItems() {
        MenuPresenter mv = (MenuPresenter) extra;
        ArrayList mi = (ArrayList) source;
        if (this.updating) return;
        this.updating = true;
        mi.clear();
        // The header always sits at position 0, so menu entries start at position 1.
        mi.add(new HeaderEntry());

        MenuItemData group = null;
        int currentGroup = -1;
        int currentGroupStart = 0;
        boolean needsEmptyIcon = false;
        for (int i = 0, size = mv.menu.getVisibleItems().size(); i < size; i++) {
            group = (MenuItemData) mv.menu.getVisibleItems().get(i);
            if (group.isChecked()) {
                setCheckedItem(group);
            }
            // Exclusive checking is turned off here. setCheckedItem keeps a single checked item
            // across the whole menu instead.
            if (group.isCheckable()) {
                group.setExclusiveCheckable(false);
            }
            if (group.hasSubMenu()) {
                final SubMenuData subMenu = group.subMenu;
                if (subMenu.hasVisibleItems()) {
                    // No separator goes before the first visible item, so a divider never sits
                    // directly under the header.
                    if (i != 0) {
                        mi.add(new SeparatorEntry(mv.paddingSeparator, 0));
                    }
                    mi.add(new TextEntry(group));
                    boolean subGroupHasIcon = false;
                    final int subGroupStart = mi.size();
                    for (int subItemIndex = 0, subItemCount = subMenu.items.size(); subItemIndex < subItemCount; subItemIndex++) {
                        final MenuItemData subItem = (MenuItemData) subMenu.getItem(subItemIndex);
                        if (!subItem.isVisible()) continue;
                        if (!subGroupHasIcon && subItem.getIcon() != null) {
                            subGroupHasIcon = true;
                        }
                        if (subItem.isCheckable()) {
                            subItem.setExclusiveCheckable(false);
                        }
                        if (group.isChecked()) {
                            setCheckedItem(group);
                        }
                        mi.add(new TextEntry(subItem));
                    }

                    // If any sub-item has an icon, every sub-item of this submenu reserves an icon
                    // slot so the text lines up. For example, with three sub-items where only the
                    // second has an icon, all three are flagged.
                    if (subGroupHasIcon) {
                        for (int j = subGroupStart, numSubItems = mi.size(); j < numSubItems; j++) {
                            ((TextEntry) mi.get(j)).needsEmptyIcon = true;
                        }
                    }
                }
            } else {
                // Plain items are grouped by groupId. A new id starts a new group with a separator
                // before it, except at the first item.
                int newGroup = group.groupId;
                if(newGroup != currentGroup) {
                    currentGroupStart = mi.size();
                    if (group.getIcon() != null) {
                        needsEmptyIcon = true;
                    } else {
                        needsEmptyIcon = false;
                    }
                    if (i != 0) {
                        // Moves the start past the separator just added, so it points at the
                        // group's first item.
                        currentGroupStart++;
                        mi.add(new SeparatorEntry(mv.paddingSeparator, mv.paddingSeparator));
                    }
                } else {
                    // The first icon has appeared partway through a group. The earlier icon-less
                    // items are flagged as well. For example, with A (no icon) then B (icon) in
                    // one group, A is flagged when B arrives.
                    if (!needsEmptyIcon && group.getIcon() != null) {
                        for (int j = currentGroupStart, numSubItems = mi.size(); j < numSubItems; j++) {
                            ((TextEntry) mi.get(j)).needsEmptyIcon = true;
                        }
                        needsEmptyIcon = true;
                    }
                }
                TextEntry item = new TextEntry(group);
                item.needsEmptyIcon = needsEmptyIcon;
                mi.add(item);
                currentGroup = newGroup;
            }
        }
        // Reset only on normal completion. If an exception is thrown above, updating stays true
        // and later rebuilds return at once.
        this.updating = false;
    }

    /**
     * Keeps at most one item checked. It unchecks the previous item and stores the new one in
     * data. Re-selecting the current item, or passing a non-checkable one, changes nothing.
     */
    public void setCheckedItem(MenuItemData newChecked) {
        MenuItemData oldChecked = ((MenuItemData) data);
        if (oldChecked == newChecked || !newChecked.isCheckable()) {
            return;
        }
        if (oldChecked != null) {
            oldChecked.setChecked(false);
        }

        data = newChecked;
        newChecked.setChecked(true);
    }

// getItemCount, default branch:
            default: return ((ArrayList) source).size();

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 1:
                {
      return position; }
     default: return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int id;
        switch (mode) {
            case 1:
                {
            MenuEntry item = (MenuEntry) ((ArrayList) source).get(position);
     if (item instanceof SeparatorEntry) {
       id = 2;
     }
     else if (item instanceof HeaderEntry) {
      id = 3;
     }
     else if (item instanceof TextEntry) {
      MenuItemData menuItem = ((TextEntry) item).menuItem;
      if (menuItem.hasSubMenu()) {
       id = 1;
      }
      else id = 0;
     } else {
      // Any other entry class is rejected here rather than being bound to the wrong view.
      throw new RuntimeException("Unknown item type.");
     }
        }
            return id;
            default: return super.getItemViewType(position);
        }
    }

// onBindViewHolder, default branch:
            default:
                {
        View itemView = ((MenuViewHolder) holder).itemView;
        MenuPresenter menuView = (MenuPresenter) extra;

        switch (getItemViewType(position)) {
            case 0:
                final NavigationMenuItemView itemView2 = (NavigationMenuItemView) itemView;
                itemView2.setIconTintList(menuView.iconTintList);
                itemView2.setTextAppearance(menuView.textAppearance);
                if (menuView.textColor != null) {
                    itemView2.setTextColor(menuView.textColor);
                }
                // Each row gets its own drawable from the constant state, so state changes on one
                // row do not show on the others.
                Drawable drawable = menuView.itemBackground != null ? menuView.itemBackground.getConstantState().newDrawable() : null;
                ViewHelper.setBackground(itemView2, drawable);
                if (menuView.itemForeground != null) {
                    itemView2.setForeground(menuView.itemForeground.getConstantState().newDrawable());
                }
                TextEntry item2 = (TextEntry) ((ArrayList) source).get(position);
                itemView2.setNeedsEmptyIcon(item2.needsEmptyIcon);
                itemView2.setPadding(menuView.itemHorizontalPadding, menuView.itemVerticalPadding, menuView.itemHorizontalPadding, menuView.itemVerticalPadding);
                itemView2.setIconPadding(menuView.itemIconPadding);
                // The icon size is set only when a custom size is configured. Otherwise the view
                // keeps its default.
                if (menuView.hasCustomItemIconSize) {
                    itemView2.setIconSize(menuView.itemIconSize);
                }
                itemView2.setMaxLines(menuView.itemMaxLines);
                MenuItemData itemData = item2.menuItem;
                itemView2.B = menuView.textAppearanceActiveBoldEnabled;
                itemView2.b(itemData);

                ViewHelper.setAccessibilityDelegate(itemView2, new ItemAccessibilityDelegate(this, position, false));
                break;
            case 1:
                final TextView itemView3 = (TextView) itemView;
                itemView3.setText(((TextEntry) ((ArrayList) source).get(position)).menuItem.title);
                TextHelper.setTextAppearance(itemView3, menuView.subheaderTextAppearance);
                itemView3.setPadding(menuView.subheaderInsetStart, itemView3.getPaddingTop(), menuView.subheaderInsetEnd, itemView3.getPaddingBottom());
                if (menuView.subheaderColor != null) {
                    itemView3.setTextColor(menuView.subheaderColor);
                }

                ViewHelper.setAccessibilityDelegate(itemView3, new ItemAccessibilityDelegate(this, position, true));
                break;
            case 2:
                final SeparatorEntry separator = (SeparatorEntry) ((ArrayList) source).get(position);
                // Top and bottom padding come from the entry. Submenu separators have bottom 0, so
                // they sit tighter than group separators.
                itemView.setPadding(menuView.dividerInsetStart, separator.paddingTop, menuView.dividerInsetEnd, separator.paddingBottom);
                break;
        }
        }
        }

// onCreateViewHolder, default branch:
            default:

                MenuPresenter menuView = (MenuPresenter) extra;

                if (viewType == 0) {
                    return new MenuItemViewHolder(menuView.layoutInflater, parent, menuView.onClickListener);
                }
                if (viewType == 1) {
                    return new SimpleViewHolder(2, menuView.layoutInflater, parent);
                }
                if (viewType == 2) {
                    return new SimpleViewHolder(1, menuView.layoutInflater, parent);
                }
                if (viewType == 3) {
                    return new SimpleViewHolder(menuView.headerLayout);
                }
        }
        // Reached only in menu mode, for a view type outside 0 to 3.
        return null;

    @Override
    public void onViewRecycled(ViewHolderBase holder) {
        switch (mode) {
            case 1:
        View view = ((MenuViewHolder) holder).itemView;
        if (holder instanceof MenuItemViewHolder) {
            NavigationMenuItemView itemView = (NavigationMenuItemView) view;
            ViewGroup actionArea = itemView.D;
            if (actionArea != null) {
                actionArea.removeAllViews();
            }
            itemView.C.setCompoundDrawables(null, null, null, null);
        }
        break;
            default:
        }
    }
