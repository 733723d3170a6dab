{"type": "div", "ref": "index", "style": {"backgroundColor": "#FFFFFF"}, "children": [
  {"type": "rich-text", "attr": {"value": "Home"}, "style": {"height": 100, "color": "#1565C0"}}
]}
