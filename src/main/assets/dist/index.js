{"type": "div", "ref": "index", "style": {"backgroundColor": "#FFFFFF"}, "children": []}
