{"type": "div", "ref": "login", "style": {"backgroundColor": "#FFFFFF"}, "children": []}
